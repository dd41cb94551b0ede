package com.Renrivo.android.chayns.calls.action.base

import com.Renrivo.android.chayns.calls.BaseCallsInterface

/**
 * A call of a page, read from its JSON, carried out through the handler.
 */
abstract class BaseChaynsCall {
    /**
     * Each concrete call carries itself out through requestHandler.
     */
    abstract fun call(requestHandler: BaseCallsInterface)
}
