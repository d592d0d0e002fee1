package com.syleno.enduser.network.retrofit

import com.google.gson.reflect.TypeToken

/**
* Trick to obtain Object type token.
*/
class ObjectTypeToken : TypeToken<Any>()
