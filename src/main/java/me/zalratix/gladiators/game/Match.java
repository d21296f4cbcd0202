/*
 * Runs one best-of-three duel between two online players. Each round resets both players,
 * teleports them to the first two arena spawns and opens a kit-picking menu with a countdown. A
 * timed fight follows, then sudden death with ravager waves, or, when no ravager spawns are
 * configured, a sand collapse that turns shrinking rings of blocks into lava. State moves from
 * IDLE to KIT_SELECT, FIGHTING and SUDDEN_DEATH, and the public handle methods for clicks, menu
 * closes, deaths, defeats and quits check that state before acting. The first player to two round
 * wins ends the match: the result is recorded through the rating service, and one tick later kits
 * and scoreboards are cleared, each player's start-of-match snapshot is restored and the finish
 * callback receives the match.
 */
package me.zalratix.gladiators.game;

import io.papermc.paper.scoreboard.numbers.NumberFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.Consumer;

import me.zalratix.gladiators.config.ArenaConfig;
import me.zalratix.gladiators.config.RavagerConfig;
import me.zalratix.gladiators.config.SandCollapseConfig;
import me.zalratix.gladiators.elo.EloService;
import me.zalratix.gladiators.elo.PlayerStats;
import me.zalratix.gladiators.kit.GladiatorKit;
import me.zalratix.gladiators.kit.KitManager;
import me.zalratix.gladiators.kit.impl.Dimachaerus;
import me.zalratix.gladiators.kit.impl.Hoplomachus;
import me.zalratix.gladiators.kit.impl.Murmillo;
import me.zalratix.gladiators.kit.impl.Retiarius;
import me.zalratix.gladiators.kit.impl.Sagittarius;
import me.zalratix.gladiators.kit.impl.Secutor;
import me.zalratix.gladiators.kit.impl.Thraex;
import me.zalratix.gladiators.kit.impl.Veles;
import me.zalratix.gladiators.state.MatchState;
import me.zalratix.gladiators.util.SoundService;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Ravager;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.util.Vector;

public class Match {
    /**
     * Seconds left on the kit countdown once both players have picked; the countdown is only
     * shortened to this value, never lengthened.
     */
    private static final int READY_UP_FINISH_SECONDS = 5;
    private final Plugin plugin;
    private final EloService eloService;
    private final KitManager kitManager;
    /**
     * Not final because it is replaced from the kit manager at the start of every round, so icons,
     * click lookups and random picks all use the same list within a round.
     */
    private List<GladiatorKit> availableKits;
    /**
     * Tag on kit icons in the selection menu holding the kit id; clicks are mapped back to kits by
     * reading this tag, not by item type or name.
     */
    private final NamespacedKey kitKey;
    private final List<Location> arenaSpawns;
    private final SandCollapseConfig sandCollapseConfig;
    private final RavagerConfig ravagerConfig;
    private final int kitSeconds;
    private final int fightSeconds;
    private final SoundService soundService;
    private final boolean rated;
    private final Consumer<Match> finishCallback;
    /**
     * Pre-match state per player, taken at start and never overwritten, because captureSnapshot
     * skips ids already present, so arena state can never replace it.
     */
    private final Map<UUID, PlayerSnapshot> snapshots = new HashMap<>();
    /**
     * Sidebar objective per player, refilled every second by the scoreboard task and emptied when
     * the scoreboards are reset.
     */
    private final Map<UUID, Objective> objectives = new HashMap<>();
    /**
     * The selection menu each player should have open, used to tell this match's menu apart from
     * any other inventory and to reopen it if it is closed.
     */
    private final Map<UUID, Inventory> kitInventories = new HashMap<>();

    private final Player playerA;
    private final Player playerB;
    private MatchState state = MatchState.IDLE;
    /**
     * Kit id picked per player in the current round; a missing entry makes beginFight assign a
     * random kit.
     */
    private final Map<UUID, String> selectedKits = new HashMap<>();
    /**
     * Incremented at the start of each round, so the first round is 1; shown in round win
     * messages.
     */
    private int round = 0;
    /**
     * Round wins per player; reaching 2 for either one ends the best-of-three.
     */
    private int winsA = 0;
    private int winsB = 0;

    private BossBar bossBar;
    private BukkitTask kitTask;
    private BukkitTask fightTask;
    private BukkitTask scoreboardTask;
    private BukkitTask sandCollapseTask;
    private BukkitTask ravagerRespawnTask;
    /**
     * Ids of the ravagers spawned during sudden death, looked up and removed when the hazards
     * stop.
     */
    private final List<UUID> ravagers = new ArrayList<>();
    /** Each block the sand collapse turned to lava, with its type before; put back when the hazards stop. */
    private final Map<Block, Material> collapsedBlocks = new HashMap<>();
    private final NamespacedKey abilityKey;
    private final NamespacedKey bandageKey;

    /**
     * Kept as a field rather than inside the task so that a completed selection can cut the
     * countdown short from the click handler.
     */
    private int kitSelectionRemaining;
    /**
     * Denominator for the boss bar progress; it is shortened together with the remaining seconds,
     * so the bar refills to full after acceleration.
     */
    private int kitCountdownTotal;
    /**
     * Makes sure the countdown is shortened at most once per round.
     */
    private boolean kitCountdownAccelerated;

    /**
     * Players are looked up by id once here, so either one is null if offline at construction, and
     * start then does nothing.
     */
    public Match(Plugin plugin, EloService eloService, KitManager kitManager, ArenaConfig arenaConfig,
                 int kitSeconds, int fightSeconds, SoundService soundService, boolean rated, UUID p1, UUID p2,
                 Consumer<Match> finishCallback) {
        this.plugin = plugin;
        this.eloService = eloService;
        this.kitManager = kitManager;
        this.arenaSpawns = arenaConfig.spawnpoints();
        this.sandCollapseConfig = arenaConfig.sandCollapse();
        this.ravagerConfig = arenaConfig.ravagers();
        this.kitSeconds = kitSeconds;
        this.fightSeconds = fightSeconds;
        this.soundService = soundService;
        this.rated = rated;
        this.playerA = Bukkit.getPlayer(p1);
        this.playerB = Bukkit.getPlayer(p2);
        this.finishCallback = finishCallback;
        this.availableKits = new ArrayList<>(kitManager.getAvailableKits());
        this.kitKey = new NamespacedKey(plugin, "match-kit");
        this.abilityKey = new NamespacedKey(plugin, "ability");
        this.bandageKey = new NamespacedKey(plugin, "healing-bandage");
    }

    /**
     * Snapshots both players before anything changes, so the end-of-match restore returns their
     * inventory, location, health, food, game mode and scoreboard. If either player is missing the
     * match stays IDLE and this method does not call the finish callback.
     */
    public void start() {
        if (playerA == null || playerB == null) {
            return;
        }
        captureSnapshot(playerA);
        captureSnapshot(playerB);
        nextRound();
    }

    /**
     * Called once from start and, one tick after each round win, from scheduleNextRound. Hazards
     * and kits from the previous round are removed before the reset, so lava and ravagers are gone
     * before the players are teleported back.
     */
    private void nextRound() {
        round++;
        stopHazards();
        clearKits();
        resetPlayer(playerA);
        resetPlayer(playerB);
        setupScoreboards();
        teleportPlayers();
        refreshAvailableKits();
        // Old picks are dropped so every round needs a fresh choice; without this a single click
        // would already count as both players ready.
        selectedKits.clear();
        // Set before the menus open because the click and close handlers ignore events outside
        // KIT_SELECT.
        state = MatchState.KIT_SELECT;
        // If no kits exist this cancels the match, and no countdown starts.
        openKitSelection();
        if (state == MatchState.KIT_SELECT) {
            startKitCountdown();
        }
    }

    private void teleportPlayers() {
        // With fewer than two spawns configured the players stay where they are rather than
        // reading a missing list entry.
        if (arenaSpawns.size() < 2) {
            return;
        }
        playerA.teleport(arenaSpawns.get(0));
        playerB.teleport(arenaSpawns.get(1));
    }

    private void refreshAvailableKits() {
        // A fresh copy of the kit manager's list is taken for this round.
        availableKits = new ArrayList<>(kitManager.getAvailableKits());
    }

    /**
     * The kit id written into the persistent data is what handleKitSelectionClick reads to map a
     * clicked icon back to a kit.
     */
    private ItemStack createKitIcon(GladiatorKit kit) {
        ItemStack item = new ItemStack(kit.getIcon());
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.AQUA + kit.getDisplayName());
            meta.setLore(kit.getSelectionLore());
            meta.getPersistentDataContainer().set(kitKey, PersistentDataType.STRING, kit.getId());
            item.setItemMeta(meta);
        }
        return item;
    }

    /**
     * Kit icons fill the slots from the first onward through addItem, and the last slot holds the
     * opponent head; openKitSelection chooses a size that leaves room for it.
     */
    private Inventory createKitInventoryFor(Player opponent, int size) {
        Inventory inventory = Bukkit.createInventory(null, size, ChatColor.DARK_GREEN + "Kit Selection");
        availableKits.forEach(kit -> inventory.addItem(createKitIcon(kit)));
        inventory.setItem(size - 1, createOpponentHead(opponent));
        return inventory;
    }

    /**
     * With a null opponent a plain, unnamed head is returned.
     */
    private ItemStack createOpponentHead(Player opponent) {
        ItemStack head = new ItemStack(Material.PLAYER_HEAD);
        if (opponent == null) {
            return head;
        }
        SkullMeta meta = (SkullMeta) head.getItemMeta();
        if (meta != null) {
            meta.setOwningPlayer(opponent);
            meta.setDisplayName(ChatColor.GOLD + "Opponent: " + opponent.getName());
            meta.setLore(opponentHeadLore(opponent));
            head.setItemMeta(meta);
        }
        return head;
    }

    /**
     * Reads the opponent's rating, win/loss record and most played kit from the rating service
     * whenever a menu is built, which is once per round.
     */
    private List<String> opponentHeadLore(Player opponent) {
        List<String> lore = new ArrayList<>();
        int elo = eloService.getRating(opponent.getUniqueId());
        PlayerStats stats = eloService.getStats(opponent.getUniqueId());
        lore.add(ChatColor.YELLOW + "Elo: " + ChatColor.WHITE + elo);
        lore.add(ChatColor.GREEN + "Record: " + ChatColor.WHITE + stats.getWins() + ChatColor.GRAY + " / " + ChatColor.WHITE + stats.getLosses());
        lore.add(ChatColor.AQUA + "Most played: " + ChatColor.WHITE + mostPlayedKitName(stats));
        return lore;
    }

    /**
     * Shows the raw stored id when that kit is not in this round's list, and "No data" when no kit
     * use has been recorded.
     */
    private String mostPlayedKitName(PlayerStats stats) {
        Optional<String> mostPlayed = stats.getMostPlayedKitId();
        if (mostPlayed.isEmpty()) {
            return "No data";
        }
        GladiatorKit kit = findKitById(mostPlayed.get());
        return kit != null ? kit.getDisplayName() : mostPlayed.get();
    }

    private void openKitSelection() {
        // cancelMatch sets ENDED here, and nextRound checks that state to skip starting the
        // countdown.
        if (availableKits.isEmpty()) {
            broadcast(ChatColor.RED + "No kits are currently configured.");
            cancelMatch();
            return;
        }
        // One slot more than the number of kits for the opponent head, rounded up to whole rows of
        // nine. Example: 8 kits give 9 items and 1 row (9 slots); 9 kits give 10 items and 2 rows
        // (18 slots); at least one row is used.
        int totalItems = availableKits.size() + 1;
        int rows = (int) Math.ceil(totalItems / 9.0);
        int size = Math.max(9, rows * 9);
        kitInventories.clear();
        // Each player's menu shows the other player's head, hence the crossed arguments.
        Inventory inventoryA = createKitInventoryFor(playerB, size);
        Inventory inventoryB = createKitInventoryFor(playerA, size);
        if (playerA != null) {
            kitInventories.put(playerA.getUniqueId(), inventoryA);
            playerA.openInventory(inventoryA);
        }
        if (playerB != null) {
            kitInventories.put(playerB.getUniqueId(), inventoryB);
            playerB.openInventory(inventoryB);
        }
        playerA.sendMessage(ChatColor.YELLOW + "Pick a kit! " + kitSeconds + " seconds to choose.");
        playerB.sendMessage(ChatColor.YELLOW + "Pick a kit! " + kitSeconds + " seconds to choose.");
    }

    /**
     * The task first fires after one second; each run shows the remaining time, starts the fight
     * if it has reached zero and otherwise counts down. With kitSeconds = 30 the bar shows 30 down
     * to 0 and the fight begins on the 31st run, about 31 seconds after the menus open.
     */
    private void startKitCountdown() {
        kitSelectionRemaining = kitSeconds;
        kitCountdownTotal = kitSeconds;
        kitCountdownAccelerated = false;
        startBossBar(ChatColor.GREEN + "Kit Selection", BarColor.GREEN, kitCountdownTotal);
        kitTask = new BukkitRunnable() {
            @Override
            public void run() {
                // Stops itself once the match has moved on, for example after a cancel or an early
                // fight start.
                if (state != MatchState.KIT_SELECT) {
                    cancel();
                    return;
                }
                updateBossBar(ChatColor.GREEN + "Kit Selection: " + kitSelectionRemaining + "s", kitCountdownTotal, kitSelectionRemaining);
                if (kitSelectionRemaining <= 0) {
                    beginFight();
                    cancel();
                    return;
                }
                kitSelectionRemaining--;
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }

    /**
     * Reopens the player's selection menu whenever they close it during kit selection, so the menu
     * cannot be dismissed until the fight begins. Reopening is deferred to the next tick rather
     * than done inside the close event.
     */
    public void handleKitInventoryClose(InventoryCloseEvent event, Player player) {
        if (state != MatchState.KIT_SELECT) {
            return;
        }
        Inventory inventory = kitInventories.get(player.getUniqueId());
        if (inventory == null || !event.getInventory().equals(inventory)) {
            return;
        }
        // The state is checked again when the task runs, because the fight may have started in
        // between and closed the menu on purpose.
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (state == MatchState.KIT_SELECT) {
                player.openInventory(inventory);
            }
        });
    }

    /**
     * Returns false only when the click is not in a "Kit Selection" view, so the caller can leave
     * other inventories alone. True means the click belongs to a selection menu and was handled
     * here; this method never cancels the event itself. A click counts as a choice only when the
     * item's tag matches a kit in this round's list, and choosing again overwrites the earlier
     * pick.
     */
    public boolean handleKitSelectionClick(InventoryClickEvent event, Player player) {
        if (event.getClickedInventory() == null || event.getView().getTitle().contains("Kit Selection") == false) {
            return false;
        }
        if (state != MatchState.KIT_SELECT) {
            return true;
        }
        Inventory inventory = kitInventories.get(player.getUniqueId());
        if (inventory == null || !event.getInventory().equals(inventory)) {
            return true;
        }
        if (event.getCurrentItem() == null) {
            return true;
        }
        ItemMeta meta = event.getCurrentItem().getItemMeta();
        if (meta == null) {
            return true;
        }
        // Items without the tag, such as the opponent head, give null here; equalsIgnoreCase(null)
        // is false, so no kit matches.
        String kitId = meta.getPersistentDataContainer().get(kitKey, PersistentDataType.STRING);
        Optional<GladiatorKit> chosen = availableKits.stream()
                .filter(k -> k.getId().equalsIgnoreCase(kitId))
                .findFirst();
        if (chosen.isEmpty()) {
            return true;
        }
        selectedKits.put(player.getUniqueId(), chosen.get().getId());
        player.sendMessage(ChatColor.GREEN + "Kit selected: " + chosen.get().getDisplayName());
        maybeAccelerateKitCountdown();
        return true;
    }

    /**
     * After both players have picked, cuts the countdown to READY_UP_FINISH_SECONDS, but only if
     * more time than that remains. Example: with 22 seconds left, remaining and total both become
     * 5, the bar jumps back to full, and the task counts 5 down to 0 and starts the fight about
     * five to six seconds later. With 4 seconds left nothing changes.
     */
    private void maybeAccelerateKitCountdown() {
        if (kitCountdownAccelerated || state != MatchState.KIT_SELECT) {
            return;
        }
        if (!bothPlayersSelectedKits() || kitSelectionRemaining <= READY_UP_FINISH_SECONDS) {
            return;
        }
        kitSelectionRemaining = READY_UP_FINISH_SECONDS;
        kitCountdownTotal = READY_UP_FINISH_SECONDS;
        kitCountdownAccelerated = true;
        broadcast(ChatColor.YELLOW + "Beide Spieler haben ihr Kit gewählt. Kampf startet in " + READY_UP_FINISH_SECONDS + " Sekunden.");
        updateBossBar(ChatColor.GREEN + "Kit Selection: " + kitSelectionRemaining + "s", kitCountdownTotal, kitSelectionRemaining);
    }

    private boolean bothPlayersSelectedKits() {
        return playerA != null && playerB != null
                && selectedKits.containsKey(playerA.getUniqueId())
                && selectedKits.containsKey(playerB.getUniqueId());
    }

    /**
     * Switches to FIGHTING first, so the close events caused by closeInventory below are ignored
     * by handleKitInventoryClose instead of reopening the menu. Each player gets their pick or a
     * random kit. The fight countdown works like the kit one: with fightSeconds = 60, sudden death
     * begins about 61 seconds after the fight starts.
     */
    private void beginFight() {
        state = MatchState.FIGHTING;
        cancelTask(kitTask);
        playerA.closeInventory();
        playerB.closeInventory();
        kitInventories.clear();
        soundService.playHorn(SoundService.GoatHorn.SEEK, playerA, playerB);
        equipPlayer(playerA, resolveKitChoice(playerA, selectedKits.get(playerA.getUniqueId())));
        equipPlayer(playerB, resolveKitChoice(playerB, selectedKits.get(playerB.getUniqueId())));
        broadcast(ChatColor.GOLD + "Kampf startet! " + fightSeconds + " Sekunden.");
        startBossBar(ChatColor.GOLD + "Kampf", BarColor.YELLOW, fightSeconds);
        fightTask = new BukkitRunnable() {
            // Time left lives inside the task, unlike the kit countdown, because nothing outside
            // the task shortens the fight.
            int remaining = fightSeconds;
            @Override
            public void run() {
                if (state != MatchState.FIGHTING) {
                    cancel();
                    return;
                }
                updateBossBar(ChatColor.GOLD + "Kampf: " + remaining + "s", fightSeconds, remaining);
                if (remaining <= 0) {
                    startSuddenDeath();
                    cancel();
                    return;
                }
                remaining--;
            }
        }.runTaskTimer(plugin, 20L, 20L);
    }

    /**
     * First kit of the round's list, or an empty string when the list is empty.
     */
    private String defaultKitId() {
        return availableKits.isEmpty() ? "" : availableKits.get(0).getId();
    }

    /**
     * A missing or empty pick is replaced by a random kit from this round's list, and the player
     * is told which one they got.
     */
    private String resolveKitChoice(Player player, String chosenId) {
        if (chosenId == null || chosenId.isEmpty()) {
            String randomKit = pickRandomKitId();
            notifyRandomKit(player, randomKit);
            return randomKit;
        }
        return chosenId;
    }

    private String pickRandomKitId() {
        if (availableKits.isEmpty()) {
            return defaultKitId();
        }
        return availableKits.get(ThreadLocalRandom.current().nextInt(availableKits.size())).getId();
    }

    private void notifyRandomKit(Player player, String kitId) {
        if (player == null) {
            return;
        }
        GladiatorKit kit = findKitById(kitId);
        String kitName = kit != null ? kit.getDisplayName() : kitId;
        player.sendMessage(ChatColor.YELLOW + "No kit selected. Randomly choosing: " + ChatColor.AQUA + kitName);
    }

    /**
     * Case-insensitive lookup in this round's list; returns null for a null id or an id that is
     * not in the list.
     */
    private GladiatorKit findKitById(String kitId) {
        if (kitId == null) {
            return null;
        }
        return availableKits.stream()
                .filter(kit -> kit.getId().equalsIgnoreCase(kitId))
                .findFirst()
                .orElse(null);
    }

    /**
     * If the kit manager rejects the id (setKit returns false), the first available kit is tried
     * instead. The id recorded is the last one attempted, so usage stats follow the fallback.
     * Every equipped player also gets one bandage after the kit.
     */
    private void equipPlayer(Player player, String kitId) {
        if (player == null) {
            return;
        }
        String targetId = (kitId == null || kitId.isEmpty()) ? defaultKitId() : kitId;
        if (!kitManager.setKit(player, targetId)) {
            targetId = defaultKitId();
            kitManager.setKit(player, targetId);
        }
        recordKitUsage(player, targetId);
        giveHealingBandage(player);
    }

    private void recordKitUsage(Player player, String kitId) {
        // Empty ids, which come back when no kits exist, are not recorded.
        if (player == null || kitId == null || kitId.isEmpty()) {
            return;
        }
        eloService.recordKitUsage(player.getUniqueId(), kitId);
    }

    /**
     * Reached when the fight countdown hits zero. The bar is pinned full and turned red, and the
     * hazard started by startRavagerAssault lasts until the round ends; this phase has no time
     * limit.
     */
    private void startSuddenDeath() {
        if (state == MatchState.ENDED) {
            return;
        }
        state = MatchState.SUDDEN_DEATH;
        // Same test startRavagerAssault uses, so the announced hazard matches the one that
        // actually starts.
        boolean ravagersEnabled = ravagerConfig != null && !ravagerConfig.spawnpoints().isEmpty();
        broadcast(ChatColor.RED + "Sudden Death! " + (ravagersEnabled ? "Ravagers storm the arena." : "Sand collapses from the outside in."));
        cancelTask(fightTask);
        updateBossBar(ChatColor.RED + "Sudden Death", 1, 1);
        if (bossBar != null) {
            bossBar.setColor(BarColor.RED);
        }
        soundService.playHorn(SoundService.GoatHorn.ADMIRE, playerA, playerB);
        startRavagerAssault();
    }

    public void handlePlayerDeath(UUID deadId) {
        concludeRound(deadId);
    }

    public void handlePlayerDefeat(UUID defeatedId) {
        concludeRound(defeatedId);
    }

    /**
     * Whichever player matches defeatedId loses; any id other than player A's is treated as player
     * B losing. Ignored while ENDED or IDLE, which also covers the tick between rounds, so a
     * second death in the same tick does not count twice.
     */
    private void concludeRound(UUID defeatedId) {
        if (state == MatchState.ENDED || state == MatchState.IDLE) {
            return;
        }
        Player winner = defeatedId.equals(playerA.getUniqueId()) ? playerB : playerA;
        Player loser = defeatedId.equals(playerA.getUniqueId()) ? playerA : playerB;
        awardRound(winner, loser);
    }

    /**
     * The quitter's kit is cleared and their snapshot restored at once, even when the match has
     * ended or never started. Otherwise, during an active phase, the remaining player wins the
     * whole match by forfeit whatever the round score is.
     */
    public void handlePlayerQuit(UUID quitter) {
        restoreQuittingPlayer(quitter);
        if (state == MatchState.ENDED || state == MatchState.IDLE) {
            return;
        }
        Player winner = quitter.equals(playerA.getUniqueId()) ? playerB : playerA;
        Player loser = quitter.equals(playerA.getUniqueId()) ? playerA : playerB;
        awardForfeitWin(winner, loser);
    }

    /**
     * Example: at 1–0 for A, a round won by A makes 2–0 and finishes the match; a round won by B
     * makes 1–1 and a third round follows.
     */
    private void awardRound(Player winner, Player loser) {
        if (winner == null || loser == null) {
            return;
        }
        if (winner.getUniqueId().equals(playerA.getUniqueId())) {
            winsA++;
        } else {
            winsB++;
        }
        broadcast(ChatColor.GREEN + winner.getName() + " gewinnt Runde " + round + "!");
        soundService.playHorn(SoundService.GoatHorn.PONDER, playerA, playerB);
        if (winsA >= 2 || winsB >= 2) {
            finishMatch(winner.getUniqueId(), loser.getUniqueId());
        } else {
            scheduleNextRound();
        }
    }

    private void awardForfeitWin(Player winner, Player loser) {
        if (winner == null || loser == null) {
            return;
        }
        String forfeitMessage = ChatColor.RED + loser.getName() + ChatColor.GRAY + " hat das Match verlassen. "
                + ChatColor.GREEN + winner.getName() + ChatColor.GRAY + " gewinnt das Bo3.";
        finishMatch(winner.getUniqueId(), loser.getUniqueId(), forfeitMessage);
    }

    /**
     * Marks ENDED so deaths, quits and timers are ignored until nextRound runs on the next tick
     * and sets KIT_SELECT again.
     */
    private void scheduleNextRound() {
        state = MatchState.ENDED;
        Bukkit.getScheduler().runTask(plugin, this::nextRound);
    }

    private void finishMatch(UUID winnerId, UUID loserId) {
        finishMatch(winnerId, loserId, null);
    }

    /**
     * The ENDED guard lets only the first call record a result. Rated matches update ratings
     * through recordResult, unrated ones only the win/loss record. Hazards and the boss bar are
     * removed at once, while kits, scoreboards, the player restore and the finish callback run on
     * the next tick.
     */
    private void finishMatch(UUID winnerId, UUID loserId, String customMessage) {
        if (state == MatchState.ENDED) {
            return;
        }
        state = MatchState.ENDED;
        cancelTask(kitTask);
        cancelTask(fightTask);
        if (winnerId != null && loserId != null) {
            if (rated) {
                eloService.recordResult(winnerId, loserId);
            } else {
                eloService.recordWinLoss(winnerId, loserId);
            }
        }
        kitInventories.clear();
        // Looked up again by id, so a winner who is no longer online is shown with the fallback
        // name and gets no fireworks.
        Player winnerPlayer = Bukkit.getPlayer(winnerId);
        String winnerName = winnerPlayer != null ? winnerPlayer.getName() : "Unbekannt";
        broadcast(customMessage != null ? customMessage : ChatColor.AQUA + "Match vorbei! " + winnerName + " gewinnt das Bo3.");
        if (winnerPlayer != null) {
            soundService.playFireworkCelebration(winnerPlayer);
        }
        stopHazards();
        clearBossBar();
        Bukkit.getScheduler().runTask(plugin, () -> {
            clearKits();
            clearScoreboards();
            restorePlayers();
            finishCallback.accept(this);
        });
    }

    /**
     * Same teardown as finishMatch, but no result is recorded and no winner is announced; reached
     * when there are no kits to choose from.
     */
    private void cancelMatch() {
        if (state == MatchState.ENDED) {
            return;
        }
        state = MatchState.ENDED;
        cancelTask(kitTask);
        cancelTask(fightTask);
        stopHazards();
        clearBossBar();
        kitInventories.clear();
        Bukkit.getScheduler().runTask(plugin, () -> {
            clearKits();
            clearScoreboards();
            restorePlayers();
            finishCallback.accept(this);
        });
    }

    /**
     * Falls back to the sand collapse when no ravager spawns are configured. Otherwise one wave
     * spawns at once and, when respawnSeconds is positive, another every respawnSeconds times 20
     * ticks while the state stays SUDDEN_DEATH. Example: respawnSeconds = 15 gives a period of 300
     * ticks.
     */
    private void startRavagerAssault() {
        if (ravagerConfig == null || ravagerConfig.spawnpoints().isEmpty()) {
            startSandCollapse();
            return;
        }

        spawnRavagerWave();

        // A respawn task left from earlier is cancelled so that two timers never run at once.
        cancelTask(ravagerRespawnTask);
        if (ravagerConfig.respawnSeconds() > 0) {
            long delay = ravagerConfig.respawnSeconds() * 20L;
            ravagerRespawnTask = new BukkitRunnable() {
                @Override
                public void run() {
                    if (state != MatchState.SUDDEN_DEATH) {
                        cancel();
                        return;
                    }
                    spawnRavagerWave();
                }
            }.runTaskTimer(plugin, delay, delay);
        }
    }

    /**
     * Spawns at most one ravager per spawnpoint, taking spawnpoints in list order. With waveSize 5
     * and 3 spawnpoints, 3 ravagers spawn; with waveSize 2, only the first two points are used.
     * Spawnpoints whose world is not loaded are skipped.
     */
    private void spawnRavagerWave() {
        if (ravagerConfig == null || ravagerConfig.spawnpoints().isEmpty()) {
            return;
        }
        int spawnSize = Math.min(ravagerConfig.waveSize(), ravagerConfig.spawnpoints().size());
        for (int i = 0; i < spawnSize; i++) {
            Location spawn = ravagerConfig.spawnpoints().get(i % ravagerConfig.spawnpoints().size());
            if (spawn.getWorld() == null) {
                continue;
            }
            // Settings are applied inside the spawn callback, before the entity is added to the
            // world; non-persistent means the ravager is not saved with the chunk.
            Ravager ravager = spawn.getWorld().spawn(spawn, Ravager.class, entity -> {
                entity.setRemoveWhenFarAway(false);
                entity.setPersistent(false);
                entity.setCustomName(ChatColor.DARK_RED + "Arena-Ravager");
                entity.setCustomNameVisible(false);
                Player target = pickTargetPlayer();
                if (target != null) {
                    entity.setTarget(target);
                }
            });
            // The id is kept so stopHazards can find and remove this ravager later.
            ravagers.add(ravager.getUniqueId());
        }
    }

    /**
     * With one player null the other one is returned, and with both null the result is null and
     * the ravager gets no target.
     */
    private Player pickTargetPlayer() {
        if (playerA == null || playerB == null) {
            return playerA != null ? playerA : playerB;
        }
        return ThreadLocalRandom.current().nextBoolean() ? playerA : playerB;
    }

    /**
     * Starts at the outer radii and, every layerDelayTicks, turns one elliptical ring into lava,
     * then shrinks both radii by one without going below the inner radii. The task stops once both
     * have reached the inner radii, so the innermost area is not collapsed. Example: outer (5,3)
     * and inner (2,0) collapse rings (5,3), (4,2) and (3,1), then the task cancels at (2,0).
     */
    private void startSandCollapse() {
        if (sandCollapseConfig == null) {
            return;
        }
        Location center = sandCollapseConfig.center();
        if (center.getWorld() == null) {
            return;
        }

        Vector outer = sandCollapseConfig.outerRadius();
        Vector inner = sandCollapseConfig.innerRadius();

        cancelTask(sandCollapseTask);
        sandCollapseTask = new BukkitRunnable() {
            // Only the X and Z block components of the config vectors are used, and negative
            // values are clamped to zero.
            final int innerRadiusX = Math.max(inner.getBlockX(), 0);
            final int innerRadiusZ = Math.max(inner.getBlockZ(), 0);
            int currentRadiusX = Math.max(outer.getBlockX(), 0);
            int currentRadiusZ = Math.max(outer.getBlockZ(), 0);

            @Override
            public void run() {
                if (currentRadiusX <= innerRadiusX && currentRadiusZ <= innerRadiusZ) {
                    cancel();
                    return;
                }
                collapseRing(center, currentRadiusX, currentRadiusZ, sandCollapseConfig.lavaDepth());
                currentRadiusX = Math.max(currentRadiusX - 1, innerRadiusX);
                currentRadiusZ = Math.max(currentRadiusZ - 1, innerRadiusZ);
            }
        }.runTaskTimer(plugin, 0L, sandCollapseConfig.layerDelayTicks());
    }

    /**
     * Visits every column in the bounding box of the ellipse around the center, but collapses only
     * those in the one-block band that isWithinRing accepts. Each call therefore takes one band
     * off the outside of the remaining area.
     */
    private void collapseRing(Location center, int radiusX, int radiusZ, int lavaDepth) {
        if (radiusX < 0 || radiusZ < 0) {
            return;
        }
        int baseX = center.getBlockX();
        int baseZ = center.getBlockZ();
        int surfaceY = center.getBlockY();

        for (int dx = -radiusX; dx <= radiusX; dx++) {
            for (int dz = -radiusZ; dz <= radiusZ; dz++) {
                if (!isWithinRing(dx, dz, radiusX, radiusZ)) {
                    continue;
                }
                int x = baseX + dx;
                int z = baseZ + dz;
                collapseColumn(center, x, surfaceY, z, lavaDepth);
            }
        }
    }

    /**
     * A point is in the band when it is inside or on the ellipse with the given radii but outside
     * the one with radii one smaller. Example with radii (3,3): (3,0) gives 1.0 and 9/4 = 2.25, so
     * it is included; (2,0) gives 4/9 and 1.0, so it is left for a later ring. A zero radius
     * limits the ring to the center column.
     */
    private boolean isWithinRing(int dx, int dz, int radiusX, int radiusZ) {
        if (radiusX <= 0 || radiusZ <= 0) {
            return dx == 0 && dz == 0;
        }
        double outer = normalizedEllipseValue(dx, dz, radiusX, radiusZ);
        if (outer > 1.0D) {
            return false;
        }
        // When either smaller radius is zero, normalizedEllipseValue returns MAX_VALUE, so every
        // point inside the outer ellipse counts and that ring fills the whole remaining area.
        double inner = normalizedEllipseValue(dx, dz, radiusX - 1, radiusZ - 1);
        return inner > 1.0D;
    }

    /**
     * Returns (dx/rx)² + (dz/rz)², where values above 1 lie outside the ellipse. A non-positive
     * radius returns Double.MAX_VALUE so callers treat every point as outside.
     */
    private double normalizedEllipseValue(int dx, int dz, int radiusX, int radiusZ) {
        if (radiusX <= 0 || radiusZ <= 0) {
            return Double.MAX_VALUE;
        }
        double xPart = ((double) dx * dx) / (radiusX * radiusX);
        double zPart = ((double) dz * dz) / (radiusZ * radiusZ);
        return xPart + zPart;
    }

    /**
     * Turns lavaDepth blocks, from the center's Y downward, into lava, stopping at the world's
     * minimum height. Example: surfaceY 64 and lavaDepth 3 give y = 64, 63 and 62; a depth of zero
     * or less changes nothing.
     */
    private void collapseColumn(Location center, int x, int surfaceY, int z, int lavaDepth) {
        World world = center.getWorld();
        if (world == null) {
            return;
        }
        int bottomLavaY = Math.max(world.getMinHeight(), surfaceY - lavaDepth + 1);

        for (int y = surfaceY; y >= bottomLavaY; y--) {
            Block block = world.getBlockAt(x, y, z);
            // Only the first original type is stored, so a block touched twice is restored to what
            // it was before any collapse, not to lava.
            collapsedBlocks.putIfAbsent(block, block.getType());
            block.setType(Material.LAVA, true);
        }
    }

    /**
     * Called at the start of each round and at the end of the match. It stops both hazard tasks,
     * removes the tracked ravagers, puts every collapsed block back to its saved type without
     * physics, and then forgets them.
     */
    private void stopHazards() {
        cancelTask(ravagerRespawnTask);
        ravagerRespawnTask = null;
        clearRavagers();
        cancelTask(sandCollapseTask);
        sandCollapseTask = null;
        collapsedBlocks.forEach((block, type) -> block.setType(type, false));
        collapsedBlocks.clear();
    }

    private void clearRavagers() {
        // One pass removes each tracked ravager that still exists and empties the list, since the
        // predicate returns true for every id.
        ravagers.removeIf(uuid -> {
            Entity entity = Bukkit.getEntity(uuid);
            if (entity != null) {
                entity.remove();
            }
            return true;
        });
    }

    private void broadcast(String msg) {
        if (playerA != null) {
            playerA.sendMessage(msg);
        }
        if (playerB != null) {
            playerB.sendMessage(msg);
        }
    }

    public boolean involves(UUID playerId) {
        // False for every id if either player was offline when the match was constructed.
        return playerA != null && playerB != null && (playerA.getUniqueId().equals(playerId) || playerB.getUniqueId().equals(playerId));
    }

    public MatchState getState() {
        return state;
    }

    private void clearKits() {
        if (playerA != null) {
            kitManager.clearKit(playerA);
        }
        if (playerB != null) {
            kitManager.clearKit(playerB);
        }
    }

    /**
     * Run for both players at the start of every round, so neither carries items, damage, fire or
     * effects over from the previous round.
     */
    private void resetPlayer(Player player) {
        if (player == null) {
            return;
        }
        player.getInventory().clear();
        player.getInventory().setArmorContents(new ItemStack[4]);
        player.setHealth(player.getMaxHealth());
        player.setFoodLevel(20);
        player.setSaturation(20f);
        player.setFireTicks(0);
        player.getActivePotionEffects().forEach(effect -> player.removePotionEffect(effect.getType()));
        player.setGameMode(GameMode.SURVIVAL);
    }

    /**
     * Items are copied with clone and the location is cloned, so later changes to the live player
     * do not alter the saved state.
     */
    private void captureSnapshot(Player player) {
        if (player == null || snapshots.containsKey(player.getUniqueId())) {
            return;
        }
        PlayerInventory inv = player.getInventory();
        ItemStack[] contents = cloneItems(inv.getContents());
        ItemStack[] armor = cloneItems(inv.getArmorContents());
        snapshots.put(player.getUniqueId(), new PlayerSnapshot(
                player.getLocation().clone(),
                contents,
                armor,
                player.getFoodLevel(),
                player.getHealth(),
                player.getSaturation(),
                player.getScoreboard(),
                player.getGameMode()
        ));
    }

    /**
     * Keeps the array length and null slots, so every stack returns to the same slot index.
     */
    private ItemStack[] cloneItems(ItemStack[] items) {
        ItemStack[] clone = new ItemStack[items.length];
        for (int i = 0; i < items.length; i++) {
            clone[i] = items[i] != null ? items[i].clone() : null;
        }
        return clone;
    }

    private void restorePlayers() {
        restorePlayer(playerA);
        restorePlayer(playerB);
    }

    /**
     * Does nothing if the server no longer finds the player by id.
     */
    private void restoreQuittingPlayer(UUID quitter) {
        Player player = Bukkit.getPlayer(quitter);
        if (player == null) {
            return;
        }
        kitManager.clearKit(player);
        restorePlayer(player);
    }

    /**
     * Restores copies of the saved items, so the snapshot stays usable for a later restore of the
     * same player. Health is capped at the current maximum because setHealth rejects values above
     * it, and the teleport is skipped when the saved world is not loaded.
     */
    private void restorePlayer(Player player) {
        if (player == null) {
            return;
        }
        PlayerSnapshot snapshot = snapshots.get(player.getUniqueId());
        if (snapshot == null) {
            return;
        }
        player.getInventory().setContents(cloneItems(snapshot.contents()));
        player.getInventory().setArmorContents(cloneItems(snapshot.armor()));
        player.setFoodLevel(snapshot.foodLevel());
        player.setSaturation((float) snapshot.saturation());
        player.setHealth(Math.min(snapshot.health(), player.getMaxHealth()));
        if (snapshot.location().getWorld() != null) {
            player.teleport(snapshot.location());
        }
        player.setGameMode(snapshot.gameMode());
        player.setScoreboard(snapshot.scoreboard());
    }

    /**
     * Gives each player a new scoreboard every round and starts the refresh task unless it is
     * already running.
     */
    private void setupScoreboards() {
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        if (manager == null) {
            return;
        }
        createScoreboardFor(playerA, playerB, manager);
        createScoreboardFor(playerB, playerA, manager);
        startScoreboardTask();
    }

    private void createScoreboardFor(Player self, Player opponent, ScoreboardManager manager) {
        if (self == null || opponent == null) {
            return;
        }
        Scoreboard board = manager.getNewScoreboard();
        // The name is "glad_" plus the first eight characters of the UUID, 13 characters in all;
        // each new board holds only this one objective.
        String objectiveName = "glad_" + self.getUniqueId().toString().substring(0, 8);
        Objective objective = board.registerNewObjective(objectiveName, "dummy", ChatColor.GOLD + "" + ChatColor.BOLD + "Gladiators");
        objective.setDisplaySlot(DisplaySlot.SIDEBAR);
        // The blank number format hides the scores, which are only used to order the lines.
        objective.numberFormat(NumberFormat.blank());
        objectives.put(self.getUniqueId(), objective);
        self.setScoreboard(board);
        updateScoreboard(self, opponent, objective);
    }

    /**
     * Moves both players to the server's main scoreboard and stops the refresh task; in the finish
     * teardown, restorePlayers runs right after and sets each saved board.
     */
    private void clearScoreboards() {
        ScoreboardManager manager = Bukkit.getScoreboardManager();
        Scoreboard main = manager != null ? manager.getMainScoreboard() : null;
        cancelTask(scoreboardTask);
        scoreboardTask = null;
        objectives.clear();
        if (playerA != null && main != null) {
            playerA.setScoreboard(main);
        }
        if (playerB != null && main != null) {
            playerB.setScoreboard(main);
        }
    }

    /**
     * Removes any previous bar first, so only one is shown at a time, then adds whichever players
     * are not null.
     */
    private void startBossBar(String title, BarColor color, int totalSeconds) {
        clearBossBar();
        bossBar = Bukkit.createBossBar(title, color, BarStyle.SOLID);
        bossBar.setProgress(1.0d);
        if (playerA != null) {
            bossBar.addPlayer(playerA);
        }
        if (playerB != null) {
            bossBar.addPlayer(playerB);
        }
        updateBossBar(title, totalSeconds, totalSeconds);
    }

    /**
     * Progress is remaining divided by total, clamped to 0..1, and a non-positive total shows a
     * full bar. Example: 15 of 60 seconds left gives 0.25.
     */
    private void updateBossBar(String title, int totalSeconds, int remainingSeconds) {
        if (bossBar == null) {
            return;
        }
        bossBar.setTitle(title);
        double progress = totalSeconds > 0 ? (double) remainingSeconds / totalSeconds : 1.0d;
        progress = Math.max(0.0d, Math.min(1.0d, progress));
        bossBar.setProgress(progress);
    }

    private void clearBossBar() {
        if (bossBar != null) {
            bossBar.removeAll();
            bossBar = null;
        }
    }

    /**
     * Accepts null and already cancelled tasks, so teardown code can pass every task field without
     * checking it first.
     */
    private void cancelTask(BukkitTask task) {
        if (task != null && !task.isCancelled()) {
            task.cancel();
        }
    }

    /**
     * The task keeps running across rounds; a second call while it is running does nothing.
     */
    private void startScoreboardTask() {
        if (scoreboardTask != null && !scoreboardTask.isCancelled()) {
            return;
        }
        scoreboardTask = new BukkitRunnable() {
            @Override
            public void run() {
                refreshScoreboards();
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    private void refreshScoreboards() {
        if (playerA != null) {
            updateScoreboard(playerA, playerB, objectives.get(playerA.getUniqueId()));
        }
        if (playerB != null) {
            updateScoreboard(playerB, playerA, objectives.get(playerB.getUniqueId()));
        }
    }

    /**
     * Rebuilds the sidebar from scratch every second: all entries are reset, then the lines are
     * added with falling scores so they appear in list order. Example: a kit line, one ability
     * line, the spacer and two rating lines give five lines scored 5 down to 1. Entries are the
     * line texts themselves, so two identical texts form one entry.
     */
    private void updateScoreboard(Player self, Player opponent, Objective objective) {
        if (self == null || !self.isOnline() || objective == null) {
            return;
        }
        Scoreboard board = objective.getScoreboard();
        for (String entry : new ArrayList<>(board.getEntries())) {
            board.resetScores(entry);
        }

        List<String> lines = new ArrayList<>();
        GladiatorKit kit = kitManager.getKit(self);
        String kitName = kit != null ? kit.getDisplayName() : "Pick a kit";
        lines.add(ChatColor.YELLOW + "Kit: " + ChatColor.WHITE + kitName);
        lines.addAll(abilityLines(self, kit));
        // A colour code alone makes an entry that displays as an empty spacer line.
        lines.add(ChatColor.DARK_GRAY.toString());

        int selfElo = eloService.getRating(self.getUniqueId());
        lines.add(ChatColor.GREEN + "Your Elo: " + ChatColor.WHITE + selfElo);
        if (opponent != null) {
            int opponentElo = eloService.getRating(opponent.getUniqueId());
            lines.add(ChatColor.RED + "Opponent Elo: " + ChatColor.WHITE + opponentElo);
        }

        int score = lines.size();
        for (String line : lines) {
            objective.getScore(line).setScore(score--);
        }
    }

    /**
     * Maps each known kit class to its label and cooldown key; Veles shows its trident count
     * instead, and any other kit shows "None".
     */
    private List<String> abilityLines(Player player, GladiatorKit kit) {
        if (kit == null) {
            return List.of(ChatColor.AQUA + "Ability: " + ChatColor.GRAY + "No kit yet");
        }
        List<String> lines = new ArrayList<>();
        if (kit instanceof Retiarius) {
            lines.add(formatCooldown(player, "Net", "retiarius-net"));
        } else if (kit instanceof Secutor) {
            lines.add(formatCooldown(player, "Pursuit", "secutor-dash"));
        } else if (kit instanceof Murmillo) {
            lines.add(formatCooldown(player, "Kick", "murmillo-kick"));
        } else if (kit instanceof Dimachaerus) {
            lines.add(formatCooldown(player, "Flurry", "dimachaerus-flurry"));
        } else if (kit instanceof Thraex) {
            lines.add(formatCooldown(player, "Shield Bash", "thraex-bash"));
        } else if (kit instanceof Veles) {
            lines.add(formatTridentLine(player));
        } else if (kit instanceof Hoplomachus) {
            lines.add(formatCooldown(player, "Turtle", "hoplomachus-stance"));
        } else if (kit instanceof Sagittarius) {
            lines.add(formatCooldown(player, "Aimed Shot", "sagittarius-aim"));
        }
        if (lines.isEmpty()) {
            lines.add(ChatColor.AQUA + "Ability: " + ChatColor.GRAY + "None");
        }
        return lines;
    }

    /**
     * Remaining milliseconds are rounded up to whole seconds, so 1,200 ms shows as 2s and 1 ms as
     * 1s.
     */
    private String formatCooldown(Player player, String label, String key) {
        if (!kitManager.getCooldowns().has(player, key)) {
            return ChatColor.AQUA + label + ": " + ChatColor.GREEN + "Ready";
        }
        long remaining = kitManager.getCooldowns().remaining(player, key);
        long seconds = (long) Math.ceil(remaining / 1000.0);
        return ChatColor.AQUA + label + ": " + ChatColor.RED + seconds + "s";
    }

    private String formatTridentLine(Player player) {
        int ammo = countVelesTridents(player);
        return ChatColor.AQUA + "Trident: " + ChatColor.WHITE + ammo;
    }

    /**
     * Adds up the amounts of every inventory stack tagged with the veles trident ability id, so
     * split stacks are counted together.
     */
    private int countVelesTridents(Player player) {
        int total = 0;
        for (ItemStack stack : player.getInventory().getContents()) {
            if (isAbility(stack, "veles-trident")) {
                total += stack.getAmount();
            }
        }
        return total;
    }

    /**
     * Compares against the string stored under the ability key; untagged items give null and never
     * match.
     */
    private boolean isAbility(ItemStack stack, String id) {
        if (stack == null || stack.getItemMeta() == null) {
            return false;
        }
        return id.equals(stack.getItemMeta().getPersistentDataContainer().get(abilityKey, PersistentDataType.STRING));
    }

    /**
     * The bandage is marked by a byte flag under the bandage key, not by its name or material;
     * this class only creates and hands out the item.
     */
    private void giveHealingBandage(Player player) {
        ItemStack bandage = new ItemStack(Material.PAPER);
        ItemMeta meta = bandage.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(ChatColor.GOLD + "Bandage");
            meta.setLore(List.of(ChatColor.GRAY + "Right-click to heal 5 hearts"));
            meta.getPersistentDataContainer().set(bandageKey, PersistentDataType.BYTE, (byte) 1);
            bandage.setItemMeta(meta);
        }
        player.getInventory().addItem(bandage);
    }

    /**
     * Holds everything restorePlayer puts back; the arrays hold cloned stacks and are cloned again
     * on each restore.
     */
    private record PlayerSnapshot(Location location, ItemStack[] contents, ItemStack[] armor, int foodLevel,
                                  double health, double saturation, Scoreboard scoreboard, GameMode gameMode) {
    }
}
