// Stand-in for the game's command source (Minecraft is not served): replies go to standard output.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;

public class CommandSourceStack {
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        System.out.println(message.get().getString());
    }

    public void m_288197_(Supplier<Component> message, boolean broadcastToOps) {
        sendSuccess(message, broadcastToOps);
    }

    public void sendFailure(Component message) {
        System.out.println("[failure] " + message.getString());
    }

    public void m_81352_(Component message) {
        sendFailure(message);
    }
}
