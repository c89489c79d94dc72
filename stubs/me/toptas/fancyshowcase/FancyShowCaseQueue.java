// Stand-in for the me.toptas.fancyshowcase library's queue: shows its steps one after another,
// each once the one before is dismissed; steps already recorded as shown are skipped.
package me.toptas.fancyshowcase;

import java.util.ArrayDeque;
import java.util.Queue;

public class FancyShowCaseQueue {

    private final Queue<FancyShowCaseView> steps = new ArrayDeque<>();

    public FancyShowCaseQueue add(FancyShowCaseView step) {
        steps.add(step);
        return this;
    }

    public void show() {
        FancyShowCaseView next = steps.poll();
        if (next != null) {
            next.setOnDismissed(this::show);
            next.show();
        }
    }
}
