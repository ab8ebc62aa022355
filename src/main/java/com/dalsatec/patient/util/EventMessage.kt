package com.dalsatec.patient.util

/** EventBus payload between screens: a type code and an optional value. */
class EventMessage(val type: Int, val message: String?)
