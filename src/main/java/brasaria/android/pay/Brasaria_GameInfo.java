/*
 * Holds one role's zone, id, name, level and VIP level. Only the VIP level changes after
 * construction, through Brasaria_Pay.
 */
package brasaria.android.pay;

/**
 * 当前角色信息, 由 Brasaria_SetGameInfo 设置
 */
public class Brasaria_GameInfo {
	private String zoneName, zoneId, roleName, roleId, roleLv, roleVipLv;

	public Brasaria_GameInfo(String zoneName, String zoneId, String roleName, String roleId, String roleLv, String roleVipLv) {
		this.zoneName = zoneName;
		this.zoneId = zoneId;
		this.roleName = roleName;
		this.roleId = roleId;
		this.roleLv = roleLv;
		this.roleVipLv = roleVipLv;
	}

	public String getRoleLv() {
		return roleLv;
	}

	public String getRoleVipLv() {
		return roleVipLv;
	}

	public void setRoleVipLv(String roleVipLv) {
		this.roleVipLv = roleVipLv;
	}

	@Override
	public String toString() {
		// Example: zone 1 S1, role 9 Hero, level 30, VIP 2 gives 1|S1|9|Hero|30|2; the statistics
		// upload sends this as its role field.
		return zoneId + "|" + zoneName + "|" + roleId + "|" + roleName + "|" + roleLv + "|" + roleVipLv;
	}
}
