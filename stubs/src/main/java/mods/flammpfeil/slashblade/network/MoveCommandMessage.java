// Stand-in for SlashBlade: the message in which a client reports the inputs its player holds; handled on the
// server, a change fires InputCommandEvent. One JVM runs both sides and the stand-in has no use-item packets, so
// the right button also stands for using the held blade: pressed, the use begins; released, the blade's
// releaseUsing runs with the ticks it was held, the charge that turns into its slash art.
package mods.flammpfeil.slashblade.network;

import java.util.EnumSet;
import java.util.Map;
import java.util.WeakHashMap;

import mods.flammpfeil.slashblade.event.handler.InputCommandEvent;
import mods.flammpfeil.slashblade.item.ItemSlashBlade;
import mods.flammpfeil.slashblade.util.InputCommand;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;

public class MoveCommandMessage {
    private static final Map<ServerPlayer, EnumSet<InputCommand>> INPUTS = new WeakHashMap<>();
    private static final Map<ServerPlayer, Long> USE_START = new WeakHashMap<>();

    public static void handle(ServerPlayer sender, EnumSet<InputCommand> current) {
        EnumSet<InputCommand> old = INPUTS.getOrDefault(sender, EnumSet.noneOf(InputCommand.class));
        if (old.equals(current)) return;
        INPUTS.put(sender, EnumSet.copyOf(current));
        MinecraftForge.EVENT_BUS.post(new InputCommandEvent(sender, old, EnumSet.copyOf(current)));
        long now = sender.m_9236_().m_46467_();
        ItemStack held = sender.m_21205_();
        if (!old.contains(InputCommand.R_DOWN) && current.contains(InputCommand.R_DOWN)) USE_START.put(sender, now);
        else if (old.contains(InputCommand.R_DOWN) && !current.contains(InputCommand.R_DOWN) && USE_START.containsKey(sender)
                && held.m_41720_() instanceof ItemSlashBlade blade)
            blade.m_5551_(held, sender.m_9236_(), sender, blade.m_8105_(held) - (int) (now - USE_START.remove(sender)));
    }
}
