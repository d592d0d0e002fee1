/*
 * Response holding one optional state flag, which is null until set.
 */
package com.syleno.enduser.network.apimodel

data class HappyButtonServiceResponseModel ( val state: Boolean? = null )
