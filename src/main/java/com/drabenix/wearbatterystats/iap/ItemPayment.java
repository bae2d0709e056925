package com.drabenix.wearbatterystats.iap;

/**
 * Class to define an IAP.
 */
public class ItemPayment {
    private final String title;
    private final boolean purchased;
    private final String id;
    private final String description;
    /**
     * The price is kept as a display string, not a number.
     */
    private final String price;

    /**
     * Constructor for the class
     */
    public ItemPayment(String id, String title, String description, String price, boolean purchased) {
        this.id = id;
        this.description = description;
        this.title = title;
        this.price = price;
        this.purchased = purchased;
    }

    /**
     * Method to retrieve the id of the IAP.
     */
    public String getId() {
        return id;
    }

    /**
     * Method to retrieve the description of the IAP.
     */
    public String getDescription() {
        return description;
    }

    /**
     * Method to retrieve the price of the IAP
     */
    public String getPrice() {
        return price;
    }

    /**
     * Method to retrieve the title of the IAP.
     */
    public String getTitle() {
        return title;
    }

    /**
     * Whether this item has been bought. It cannot change after construction, since every field is
     * final.
     */
    public boolean isPurchased() {
        return purchased;
    }
}
