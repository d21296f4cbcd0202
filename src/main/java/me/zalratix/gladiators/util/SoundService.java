/*
 * Plays goat horn sounds and firework celebrations to players. A horn plays at once, layered at
 * two pitches. A celebration uses the Bukkit scheduler and the plugin handle to queue three rounds
 * of a launch sound, a twinkle sound and a spawned rocket. Sounds reach only the targeted player
 * at their own location, while the rockets spawn in the world above them.
 */
package me.zalratix.gladiators.util;

import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Color;
import org.bukkit.FireworkEffect;
import org.bukkit.Location;
import org.bukkit.SoundCategory;
import org.bukkit.entity.Firework;
import org.bukkit.entity.Player;
import org.bukkit.inventory.meta.FireworkMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

/** Utility responsible for playing goat horn melodies and firework celebrations. */
public class SoundService {

  private static final float HORN_VOLUME = 2.2f;
  private static final float HORN_PRIMARY_PITCH = 1.0f;
  /**
   * This second layer plays at the same moment as the primary one, at a slightly lower pitch.
   */
  private static final float HORN_SECONDARY_PITCH = 0.9f;

  private final JavaPlugin plugin;

  public enum GoatHorn {
    SEEK("item.goat_horn.sound.2"),
    ADMIRE("item.goat_horn.sound.4"),
    PONDER("item.goat_horn.sound.0");

    private final String key;

    GoatHorn(String key) {
      this.key = key;
    }

    /**
     * Prefixes the vanilla namespace, so SEEK gives "minecraft:item.goat_horn.sound.2".
     */
    public String namespacedKey() {
      return "minecraft:" + key;
    }
  }

  public SoundService(JavaPlugin plugin) {
    this.plugin = plugin;
  }

  /** Plays the supplied goat horn melody to every provided online player. */
  public void playHorn(GoatHorn horn, Player... players) {
    playHorn(horn, Arrays.asList(players));
  }

  /** Plays the supplied goat horn melody to every provided online player. */
  public void playHorn(GoatHorn horn, Collection<Player> players) {
    // Null and offline entries are skipped, and every remaining player hears both pitch layers
    // together.
    players.stream()
        .filter(player -> player != null && player.isOnline())
        .forEach(
            player -> {
              playSound(player, horn.namespacedKey(), HORN_VOLUME, HORN_PRIMARY_PITCH);
              playSound(player, horn.namespacedKey(), HORN_VOLUME, HORN_SECONDARY_PITCH);
            });
  }

  /** Launches celebratory fireworks for the supplied player. */
  public void playFireworkCelebration(Player player) {
    if (player == null || !player.isOnline()) return;

    // The delays come out to 0, 10 and 20 ticks for the launches and 6, 16 and 26 for the
    // twinkles, and each rocket spawns on the same tick as its launch sound.
    for (int i = 0; i < 3; i++) {
      long delay = i * 10L;
      scheduleSound(player, "minecraft:entity.firework_rocket.launch", delay);
      scheduleSound(player, "minecraft:entity.firework_rocket.twinkle", delay + 6);
      scheduleFirework(player, delay);
    }
  }

  private void scheduleSound(Player player, String namespacedKey, long delayTicks) {
    Bukkit.getScheduler()
        .runTaskLater(
            plugin,
            () -> {
              playSound(player, namespacedKey, 1.0f, 1.0f);
            },
            delayTicks);
  }

  private void playSound(Player player, String namespacedKey, float volume, float pitch) {
    Location loc = player.getLocation();
    player.playSound(loc, namespacedKey, SoundCategory.PLAYERS, volume, pitch);
  }

  private void scheduleFirework(Player player, long delayTicks) {
    Bukkit.getScheduler()
        .runTaskLater(
            plugin,
            () -> spawnCelebrationFirework(player),
            delayTicks);
  }

  private void spawnCelebrationFirework(Player player) {
    // The spawn point is two blocks above the player's position.
    Location base = player.getLocation().clone().add(0, 2.0, 0);
    player
            .getWorld()
            .spawn(
                base,
                Firework.class,
                f -> {
                  FireworkMeta meta = f.getFireworkMeta();
                  meta.addEffect(randomEffect());
                  // Power 1 gives a short flight before the burst, helped by the upward velocity
                  // set below.
                  meta.setPower(1);
                  f.setFireworkMeta(meta);
                  f.setVelocity(new Vector(0, 0.6, 0));
                });
  }

  private FireworkEffect randomEffect() {
    Color primary = pickColor();
    Color fade = pickColor();
    return FireworkEffect.builder()
        .withColor(primary)
        .withFade(fade)
        .with(FireworkEffect.Type.BURST)
        .trail(true)
        .flicker(true)
        .build();
  }

  /**
   * Each channel is drawn independently from 0 to 255, and the primary and fade colours are picked
   * separately, so they usually differ.
   */
  private Color pickColor() {
    return Color.fromRGB(
        ThreadLocalRandom.current().nextInt(256),
        ThreadLocalRandom.current().nextInt(256),
        ThreadLocalRandom.current().nextInt(256));
  }
}
