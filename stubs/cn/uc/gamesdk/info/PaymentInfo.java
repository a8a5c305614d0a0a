/* Stand-in for the UC game SDK (sign-in and billing service, not rebuilt here). */
package cn.uc.gamesdk.info;

public class PaymentInfo {
    private String customInfo;
    private String roleId;
    private String roleName;
    private String notifyUrl;
    private float amount;
    private String transactionNumCP;

    public String getCustomInfo() { return customInfo; }
    public void setCustomInfo(String customInfo) { this.customInfo = customInfo; }
    public String getRoleId() { return roleId; }
    public void setRoleId(String roleId) { this.roleId = roleId; }
    public String getRoleName() { return roleName; }
    public void setRoleName(String roleName) { this.roleName = roleName; }
    public String getNotifyUrl() { return notifyUrl; }
    public void setNotifyUrl(String notifyUrl) { this.notifyUrl = notifyUrl; }
    public float getAmount() { return amount; }
    public void setAmount(float amount) { this.amount = amount; }
    public String getTransactionNumCP() { return transactionNumCP; }
    public void setTransactionNumCP(String transactionNumCP) { this.transactionNumCP = transactionNumCP; }
}
