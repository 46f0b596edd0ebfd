// Part of the stand-in for the Minecraft server: an event; the server acts on it unless a handler
// cancels it (only the cancellable events are cancelled by the plug-in).
package org.bukkit.event;

public abstract class Event {
    private boolean cancelled;

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
