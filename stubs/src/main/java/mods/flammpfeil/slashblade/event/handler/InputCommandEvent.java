// Stand-in for SlashBlade: fired on the FORGE bus on the server when a player's pressed inputs change.
package mods.flammpfeil.slashblade.event.handler;

import java.util.EnumSet;

import mods.flammpfeil.slashblade.util.InputCommand;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class InputCommandEvent extends Event {
    private final ServerPlayer player;
    private final EnumSet<InputCommand> old, current;

    public InputCommandEvent(ServerPlayer player, EnumSet<InputCommand> old, EnumSet<InputCommand> current) {
        this.player = player;
        this.old = old;
        this.current = current;
    }

    public ServerPlayer getEntity() { return player; }
    public EnumSet<InputCommand> getOld() { return old; }
    public EnumSet<InputCommand> getCurrent() { return current; }
}
