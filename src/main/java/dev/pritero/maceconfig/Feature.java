/*
 * Names the plugin features that MaceConfigPlugin.safe can disable one at a time.
 */
package dev.pritero.maceconfig;

enum Feature {
    LIMIT,
    TRACKING,
    COOLDOWN,
    ENCHANTMENTS,
    GLOW,
    TAB_LIST,
    REVEAL,
    GUI,
    COMMANDS
}
