// Part of the stand-in for the Paper server: how a score's number shows.
package io.papermc.paper.scoreboard.numbers;

public interface NumberFormat {
    NumberFormat BLANK = new NumberFormat() {
    };

    static NumberFormat blank() {
        return BLANK;
    }
}
