package welvidex.safebag.com.welvidex.models;

/**
 * A payment: the amount charged, the credit it buys, its currency and the paying user.
 */
public class FinancialTransactionModel {
    private Double credit;
    private Double amount;
    private String currency;
    private UserModel user;

    public void setCredit(Double credit) {
        this.credit = credit;
    }

    public Double getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setUser(UserModel user) {
        this.user = user;
    }
}
