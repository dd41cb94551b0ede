package com.Renrivo.android.chayns.calls.action.base.validation

/**
 * Marks a call's field that its JSON must carry.
 */
@Target(AnnotationTarget.FIELD)
annotation class JSONRequired
