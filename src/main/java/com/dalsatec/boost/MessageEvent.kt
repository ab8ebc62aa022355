package com.dalsatec.boost

/** EventBus payload between the native pages: a message name and a value. */
class MessageEvent(val message: String, val value: String)
