// Stand-in for Vault's net.milkbowl.vault.permission.Permission, not its code: the stand-in server provides one.
package net.milkbowl.vault.permission;

import org.bukkit.entity.Player;

public abstract class Permission {
	public abstract boolean has(Player player, String permission);
}
