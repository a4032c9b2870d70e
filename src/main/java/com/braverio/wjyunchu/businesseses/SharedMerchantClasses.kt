package com.braverio.wjyunchu.businesseses

/** One class each, shared with the other merchant packages. */
typealias MerchantShopCarLayout = com.braverio.wjyunchu.business.MerchantShopCarLayout
typealias ViewPager2 = com.braverio.wjyunchu.businesses.ViewPager2
typealias SmartTabLayout1 = com.braverio.wjyunchu.businesses.SmartTabLayout1
typealias ScrollableViewProvider = com.braverio.wjyunchu.businesses.ScrollableViewProvider
