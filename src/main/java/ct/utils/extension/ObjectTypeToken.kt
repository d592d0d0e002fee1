package ct.utils.extension

import com.google.gson.reflect.TypeToken

// Gson type token for plain objects
class ObjectTypeToken: TypeToken<Any>()
