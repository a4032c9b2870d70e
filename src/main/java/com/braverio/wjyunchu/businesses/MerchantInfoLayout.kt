package com.braverio.wjyunchu.businesses

import android.content.Context
import com.example.learn.businesseses.MerchantInfoLayoutNew

/** The store info tab of the store page (MerchantPageLayout's form). */
class MerchantInfoLayout(context: Context) : MerchantInfoLayoutNew(context)
