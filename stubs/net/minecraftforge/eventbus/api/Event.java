// Stand-in for Forge's event base class (Forge's event bus is not served).
package net.minecraftforge.eventbus.api;

public class Event {}
