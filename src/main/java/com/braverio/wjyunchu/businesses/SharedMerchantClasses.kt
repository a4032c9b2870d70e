package com.braverio.wjyunchu.businesses

/** The one settle bar, shared with the header (business). */
typealias MerchantShopCarLayout = com.braverio.wjyunchu.business.MerchantShopCarLayout
