package com.valvovan.scorchfrost;

/**
 * The caizhu blade's special-effect handlers, registered on the Forge bus by ScorchFrostMod.
 */
public final class CaizhuSeHandlers {

    private CaizhuSeHandlers() {}
}
