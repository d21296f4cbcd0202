// Part of the stand-in for the Paper server: an online player. What the player is told or hears is printed.
package org.bukkit.entity;

import java.util.Arrays;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.SoundCategory;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.scoreboard.Scoreboard;

public class Player extends LivingEntity implements OfflinePlayer {
    private final String name;
    private final boolean op;
    private final PlayerInventory inventory = new PlayerInventory();
    private Inventory openMenu;
    private int foodLevel = 20;
    private float saturation = 5;
    private GameMode gameMode = GameMode.SURVIVAL;
    private Scoreboard scoreboard;
    private boolean sneaking;
    private boolean sprinting;

    public Player(UUID id, String name, boolean op) {
        super(id);
        this.name = name;
        this.op = op;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print(name + ": " + message);
    }

    /** An operator has every permission. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(getUniqueId()) == this;
    }

    public void playSound(Location location, String sound, SoundCategory category, float volume, float pitch) {
        Bukkit.getServer().print(name + " hears " + sound + " (pitch " + pitch + ")");
    }

    /** A PlayerDeathEvent, then the player stands up again at full health without effects. */
    @Override
    protected void die() {
        Bukkit.getServer().print(name + " died");
        Bukkit.getServer().getPluginManager().callEvent(new PlayerDeathEvent(this));
        getActivePotionEffects().forEach(effect -> removePotionEffect(effect.getType()));
        setHealth(getMaxHealth());
    }

    /** Takes what a server saves of a player: place, health, effects, inventory, food and game mode. */
    public void load(Player from) {
        teleport(from.getLocation());
        loadLiving(from);
        inventory.setContents(Arrays.stream(from.inventory.getContents()).map(item -> item != null ? item.clone() : null).toArray(ItemStack[]::new));
        inventory.setHeldItemSlot(from.inventory.getHeldItemSlot());
        foodLevel = from.foodLevel;
        saturation = from.saturation;
        gameMode = from.gameMode;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /** The open menu, or the player's own inventory when none is open. */
    public InventoryView getOpenInventory() {
        return new InventoryView(openMenu != null ? openMenu : inventory, this);
    }

    /** As on a server, a teleport closes the open menu first. */
    @Override
    public boolean teleport(Location to) {
        closeInventory();
        return super.teleport(to);
    }

    public void openInventory(Inventory menu) {
        closeInventory();
        openMenu = menu;
    }

    /** Fires InventoryCloseEvent for an open menu. */
    public void closeInventory() {
        if (openMenu != null) {
            InventoryView view = getOpenInventory();
            openMenu = null;
            Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(view));
        }
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public float getSaturation() {
        return saturation;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    /** Nothing burns here. */
    public void setFireTicks(int ticks) {
    }

    public GameMode getGameMode() {
        return gameMode;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    public void setScoreboard(Scoreboard scoreboard) {
        this.scoreboard = scoreboard;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public void setSneaking(boolean sneaking) {
        this.sneaking = sneaking;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }
}
