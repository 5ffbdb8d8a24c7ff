// Stand-in for NeoForge's client chat event (NeoForge is not served): system lines (overlay or not) and player chat.
package net.neoforged.neoforge.client.event;

import net.minecraft.network.chat.Component;
import net.neoforged.bus.api.Event;

public abstract class ClientChatReceivedEvent extends Event {
    private final Component message;

    protected ClientChatReceivedEvent(Component message) {
        this.message = message;
    }

    public Component getMessage() {
        return message;
    }

    public static class System extends ClientChatReceivedEvent {
        private final boolean overlay;

        public System(Component message, boolean overlay) {
            super(message);
            this.overlay = overlay;
        }

        public boolean isOverlay() {
            return overlay;
        }
    }

    public static class Player extends ClientChatReceivedEvent {
        public Player(Component message) {
            super(message);
        }
    }
}
