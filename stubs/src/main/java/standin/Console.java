// Part of the stand-in for the Paper server: the host's console. It loads the jars in plugins/, ticks 20
// times a second and turns each line of standard input into what a player does (see the README).
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.boss.BossBar;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Arrow;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.Ravager;
import org.bukkit.event.Event;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;

/**
 * Drives plugins without game clients: each line of input becomes a player action, fired by hand
 * as the matching Bukkit event, and the world changes only when that event was not cancelled.
 */
public final class Console {
    private static final String END = "\0end";
    public final Server server;
    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "console";
        }

        @Override
        public void sendMessage(String message) {
            server.print("console: " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };

    public Console(File root) {
        server = new Server(root);
    }

    /** Runs the server in this folder until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        Console host = new Console(new File("."));
        host.server.loadPlugins();
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.put(line);
                }
            } catch (Exception ignored) {
                // End of input stops the server like "stop".
            }
            lines.add(END);
        });
        reader.setDaemon(true);
        reader.start();
        long resumeTick = 0;
        boolean running = true;
        for (long tick = 1; running; tick++) {
            long next = System.currentTimeMillis() + 50;
            host.server.tick();
            // A "wait" holds back the lines after it while ticking goes on, so "wait 1.5" read on
            // tick 10 sets resumeTick to 40 and reading resumes on tick 40.
            while (running && tick >= resumeTick && lines.peek() != null) {
                String line = lines.poll();
                if (line.matches("wait +[0-9.]+")) {
                    resumeTick = tick + Math.round(Double.parseDouble(line.substring(5).trim()) * 20);
                } else {
                    running = !line.equals(END) && host.run(line);
                }
            }
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
        host.server.disablePlugins();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tick();
        }
    }

    /** One console line; false after "stop". "wait" ticks here by hand. */
    public boolean run(String line) {
        String[] w = line.trim().split(" +");
        try {
            switch (w[0]) {
                case "" -> { }
                case "stop" -> {
                    server.disablePlugins();
                    return false;
                }
                case "wait" -> tick((int) Math.round(Double.parseDouble(w[1]) * 20));
                case "join" -> server.join(w[1], w.length > 2 && w[2].equals("op"));
                case "quit" -> server.quit(player(w[1]));
                case "console" -> server.dispatch(console, line.trim().substring(8).trim());
                case "tab" -> server.print(w[1] + " tab: " + String.join(", ",
                        server.tabComplete(player(w[1]), line.substring(line.indexOf('/')))));
                case "click" -> click(player(w[1]), Integer.parseInt(w[2]));
                case "close" -> player(w[1]).closeInventory();
                case "hold" -> {
                    if (!call(new PlayerItemHeldEvent(player(w[1])))) {
                        player(w[1]).getInventory().setHeldItemSlot(Integer.parseInt(w[2]));
                    }
                }
                case "use" -> interact(player(w[1]), Action.RIGHT_CLICK_AIR, null);
                case "sign" -> sign(player(w[1]), line.trim().substring(5 + w[1].length()).trim());
                case "sneak" -> player(w[1]).setSneaking(w[2].equals("on"));
                case "sprint" -> {
                    if (!call(new PlayerToggleSprintEvent(player(w[1]), true))) {
                        player(w[1]).setSprinting(true);
                    }
                }
                case "swap" -> swap(player(w[1]));
                case "hit" -> player(w[2]).damage(Double.parseDouble(w[3]), player(w[1]));
                case "shoot" -> shoot(player(w[1]));
                case "land" -> land(player(w[1]), w[2], w.length > 3 ? Double.parseDouble(w[3]) : 0);
                case "kill" -> player(w[1]).setHealth(0);
                case "tp" -> player(w[1]).teleport(new Location(world(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                        Double.parseDouble(w[5]), player(w[1]).getLocation().getYaw(), 0));
                case "break" -> changeBlock(player(w[1]), w, Material.AIR);
                case "place" -> changeBlock(player(w[1]), w, Material.valueOf(w[5].toUpperCase()));
                case "look" -> look(player(w[1]));
                case "block" -> server.print("block " + w[1] + " " + w[2] + " " + w[3] + " " + w[4] + ": "
                        + world(w[1]).getType(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4])));
                case "entities" -> world(w[1]).getEntities().forEach(entity -> server.print("entity " + entity.getName()
                        + " (" + entity.getClass().getSimpleName() + ") at " + entity.getLocation()
                        + (entity instanceof Ravager ravager && ravager.getTarget() != null ? " targeting " + ravager.getTarget().getName() : "")));
                default -> {
                    if (w.length > 1 && w[1].startsWith("/")) {
                        server.dispatch(player(w[0]), line.trim().substring(w[0].length()).trim());
                    } else {
                        server.print("Unknown action: " + line);
                    }
                }
            }
        } catch (IllegalArgumentException | IllegalStateException | IndexOutOfBoundsException e) {
            server.print("Cannot do \"" + line + "\": " + e.getMessage());
        }
        return true;
    }

    private Player player(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private World world(String name) {
        World world = Bukkit.getWorld(name);
        if (world == null) {
            throw new IllegalArgumentException("no world " + name);
        }
        return world;
    }

    /** Fires the event; true when it was cancelled. */
    private boolean call(Event event) {
        server.getPluginManager().callEvent(event);
        return event.isCancelled();
    }

    private void interact(Player player, Action action, Block block) {
        PlayerInventory inventory = player.getInventory();
        // The main hand fires first and the off hand fires after it whatever the first outcome;
        // slot 40 is read as the off hand, as look prints it.
        call(new PlayerInteractEvent(player, action, inventory.getItem(inventory.getHeldItemSlot()), block, EquipmentSlot.HAND));
        call(new PlayerInteractEvent(player, action, inventory.getItem(40), block, EquipmentSlot.OFF_HAND));
    }

    /** A sign with those front lines stands one block east of the player, who right-clicks it. */
    private void sign(Player player, String text) {
        Location at = player.getLocation().add(1, 0, 0);
        Block block = player.getWorld().getBlockAt(at.getBlockX(), at.getBlockY(), at.getBlockZ());
        block.setType(Material.OAK_SIGN, false);
        player.getWorld().signs.put(List.of(block.x(), block.y(), block.z()), List.of(text.split(";", -1)));
        interact(player, Action.RIGHT_CLICK_BLOCK, block);
    }

    /** An uncancelled click takes the item out of the slot into the player's inventory. */
    private void click(Player player, int slot) {
        InventoryClickEvent event = new InventoryClickEvent(player.getOpenInventory(), slot);
        ItemStack item = event.getCurrentItem();
        if (!call(event) && item != null) {
            event.getClickedInventory().setItem(slot, null);
            player.getInventory().addItem(item);
        }
    }

    private void swap(Player player) {
        if (!call(new PlayerSwapHandItemsEvent(player))) {
            PlayerInventory inventory = player.getInventory();
            ItemStack main = inventory.getItem(inventory.getHeldItemSlot());
            inventory.setItemInMainHand(inventory.getItem(40));
            inventory.setItemInOffHand(main);
        }
    }

    private void shoot(Player player) {
        Arrow arrow = player.launchProjectile(Arrow.class);
        if (call(new EntityShootBowEvent(player, arrow))) {
            arrow.remove();
        }
    }

    /** The shooter's latest projectile in flight hits that player, or a block. */
    private void land(Player shooter, String target, double damage) {
        // The reduce keeps the last shooter-owned projectile in server.entities order.
        Projectile projectile = (Projectile) server.entities.stream()
                .filter(entity -> entity instanceof Projectile flying && flying.getShooter() == shooter)
                .reduce((first, second) -> second)
                .orElseThrow(() -> new IllegalStateException(shooter.getName() + " has nothing in flight"));
        Player victim = target.equals("block") ? null : player(target);
        // The hit event fires even for "block"; damage follows only for an uncancelled hit on a
        // player, and the projectile goes either way.
        if (!call(new ProjectileHitEvent(projectile, victim)) && victim != null) {
            victim.damage(damage, projectile);
        }
        projectile.remove();
    }

    private void changeBlock(Player player, String[] w, Material type) {
        Block block = player.getWorld().getBlockAt(Integer.parseInt(w[2]), Integer.parseInt(w[3]), Integer.parseInt(w[4]));
        boolean cancelled = type == Material.AIR ? call(new BlockBreakEvent(block, player)) : call(new BlockPlaceEvent(block, player));
        if (!cancelled) {
            block.setType(type, true);
        }
    }

    private void look(Player player) {
        String name = player.getName();
        // Health is rounded to two decimals, so 17.456 becomes 1746 and prints as 17.46.
        server.print(name + " health " + Math.round(player.getHealth() * 100) / 100.0 + "/" + player.getMaxHealth() + ", food " + player.getFoodLevel()
                + ", " + player.getGameMode() + ", at " + player.getLocation() + ", velocity " + player.getVelocity()
                + (player.isSneaking() ? ", sneaking" : "") + (player.isSprinting() ? ", sprinting" : ""));
        List<String> effects = new ArrayList<>();
        for (PotionEffect effect : player.getActivePotionEffects()) {
            // The amplifier prints one higher, so 0 shows level 1, and ticks become seconds, so 30
            // shows 1.5s; an endless effect shows no time.
            effects.add(effect.getType() + " " + (effect.getAmplifier() + 1)
                    + (effect.getDuration() == Integer.MAX_VALUE ? "" : " " + effect.getDuration() / 20.0 + "s"));
        }
        server.print(name + " effects: " + String.join(", ", effects));
        PlayerInventory inventory = player.getInventory();
        server.print(name + " inventory: " + items(inventory, 0, 36, false) + " (holding " + inventory.getHeldItemSlot() + ")");
        server.print(name + " armour: " + items(inventory, 36, 40, false));
        server.print(name + " off hand: " + items(inventory, 40, 41, false));
        Inventory menu = player.getOpenInventory().getTopInventory();
        // A menu line is printed only when the top view is some inventory other than the player's
        // own.
        if (menu != inventory) {
            server.print(name + " menu " + menu.getTitle() + ": " + items(menu, 0, menu.getSize(), true));
        }
        for (BossBar bar : server.bossBars) {
            if (bar.getPlayers().contains(player)) {
                server.print(name + " boss bar: " + bar.getTitle() + " " + Math.round(bar.getProgress() * 100) + "% " + bar.getColor());
            }
        }
        Objective sidebar = player.getScoreboard().getObjective(DisplaySlot.SIDEBAR);
        if (sidebar != null) {
            server.print(name + " sidebar " + sidebar.getDisplayName() + ": " + String.join(" | ", sidebar.lines()));
        }
    }

    private String items(Inventory inventory, int from, int to, boolean withLore) {
        List<String> items = new ArrayList<>();
        for (int slot = from; slot < to; slot++) {
            ItemStack item = inventory.getItem(slot);
            if (item == null) {
                continue;
            }
            ItemMeta meta = item.getItemMeta();
            String named = meta.getDisplayName() != null ? meta.getDisplayName() + " (" + item.getType() + ")" : item.getType().toString();
            String lore = withLore && meta.getLore() != null ? " [" + String.join(" / ", meta.getLore()) + "]" : "";
            items.add(slot + " " + named + (item.getAmount() != 1 ? " x" + item.getAmount() : "") + lore);
        }
        return String.join(", ", items);
    }
}
