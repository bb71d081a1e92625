/*
 * Wraps the Paper key-value book as a store of CardItem objects keyed by CardItem.getKey. initDB
 * must run before the other methods because it initializes Paper. It also clears the processing
 * flag on every stored card.
 */
package com.tortevex.textscanner.db;

import android.content.Context;

import io.paperdb.Paper;

import java.util.ArrayList;

public class DataBase {

    private static DataBase instance = null;

    public static synchronized DataBase getInstance() {
        if (instance == null) {
            instance = new DataBase();
        }
        return instance;
    }

    private DataBase() {
    }

    public static void initDB(Context context) {
        Paper.init(context);
        DataBase dataBase = DataBase.getInstance();
        ArrayList<CardItem> cards = dataBase.getAllCards();
        for (CardItem card : cards) {
            card.setProcessing(false);
        }
        dataBase.saveAllCards(cards);
    }

    public void addCard(CardItem card) {
        // Writing an existing key replaces the card stored under it.
        Paper.book().write(card.getKey(), card);
    }

    public CardItem getCard(String key) {
        return Paper.book().read(key);
    }

    public void deleteCard(String key) {
        Paper.book().delete(key);
    }

    public ArrayList<String> getAllKeys() {
        ArrayList<String> keys = new ArrayList<>();
        for(String key : Paper.book().getAllKeys()) {
            // Inserting each key at index 0 reverses Paper's order, so a, b, c becomes c, b, a.
            keys.add(0, key);
        }
        return keys;
    }

    public ArrayList<CardItem> getAllCards() {
        ArrayList<CardItem> cards = new ArrayList<>();
        ArrayList<String> keys = getAllKeys();
        for(String key : keys) {
            CardItem card = getCard(key);
            cards.add(card);
        }
        return cards;
    }

    public void saveAllCards(ArrayList<CardItem> cards) {
        for (CardItem card : cards) {
            addCard(card);
        }
    }
}
