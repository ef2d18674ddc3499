/*
 * Wraps one ProductsItem so it can be passed as an event payload.
 */
package com.dorlario.mysogo.eventbus

import com.dorlario.mysogo.data.remote.model.product.ProductsItem

class ProductDetailEventBus(val productsItem: ProductsItem)
