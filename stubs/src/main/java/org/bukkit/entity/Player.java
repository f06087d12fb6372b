// Stands in for the Bukkit API: only what MaceConfig calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends HumanEntity implements CommandSender {
    // What the player was sent, in order, for the console start and tests to read.
    public final List<String> messages = new ArrayList<>();
    public final List<String> titles = new ArrayList<>();
    private String playerListName;

    public Player(String name, Location location) {
        super(name, location);
    }

    @Override
    public void sendMessage(String message) {
        messages.add(message);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Subtitle and timings are ignored, where Bukkit shows them.
        titles.add(title);
    }

    public String getPlayerListName() {
        return playerListName == null ? getName() : playerListName;
    }

    // Null restores the plain name.
    public void setPlayerListName(String name) {
        playerListName = name;
    }
}
