/*
 * Static helpers that build the plugin's chat styling in two forms, Adventure components and
 * legacy ChatColor strings. Both prefixes show the same gold bold label between dark gray markers,
 * so messages look alike whichever API sends them.
 */
package me.zalratix.gladiators.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextDecoration;

import org.bukkit.ChatColor;

public final class MessageStyler {

  private static final Component COMPONENT_PREFIX =
      Component.text("⟡ ", NamedTextColor.DARK_GRAY)
          .append(Component.text("Gladiators", NamedTextColor.GOLD, TextDecoration.BOLD))
          .append(Component.text(" » ", NamedTextColor.DARK_GRAY));

  /**
   * Ends with RESET so the bold and colour do not carry over into the appended message text.
   */
  private static final String LEGACY_PREFIX =
      ChatColor.DARK_GRAY
          + "⟡ "
          + ChatColor.GOLD
          + ChatColor.BOLD
          + "Gladiators"
          + ChatColor.DARK_GRAY
          + " » "
          + ChatColor.RESET;

  private MessageStyler() {}

  public static Component prefixed(Component message) {
    // Adventure components are immutable, so append returns a new component and the shared prefix
    // stays unchanged.
    return COMPONENT_PREFIX.append(message);
  }

  public static Component prefixed(String message, NamedTextColor color) {
    return prefixed(Component.text(message, color));
  }

  public static String prefixed(String message) {
    return LEGACY_PREFIX + message;
  }

  /**
   * For example, ("Kills", "3", GREEN) yields a gray "Kills", a dark gray arrow and a green "3".
   */
  public static String accent(String label, String value, ChatColor valueColor) {
    return ChatColor.GRAY
        + label
        + ChatColor.DARK_GRAY
        + " » "
        + valueColor
        + value;
  }

  public static String sectionTitle(String title) {
    return ChatColor.DARK_GRAY + "—— " + ChatColor.GOLD + ChatColor.BOLD + title + ChatColor.DARK_GRAY + " ——";
  }
}
