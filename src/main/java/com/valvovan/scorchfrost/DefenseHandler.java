package com.valvovan.scorchfrost;

/**
 * Defence handlers, registered on the Forge bus by ScorchFrostMod.
 */
public final class DefenseHandler {

    private DefenseHandler() {}
}
