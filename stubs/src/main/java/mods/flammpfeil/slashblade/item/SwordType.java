// Stand-in for SlashBlade: the kinds a blade can be, as blade definitions list them.
package mods.flammpfeil.slashblade.item;

public enum SwordType { BROKEN }
