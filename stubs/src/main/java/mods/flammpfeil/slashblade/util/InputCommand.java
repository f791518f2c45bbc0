// Stand-in for SlashBlade: the inputs a client reports: right button held, sprinting.
package mods.flammpfeil.slashblade.util;

public enum InputCommand { R_DOWN, SPRINT }
