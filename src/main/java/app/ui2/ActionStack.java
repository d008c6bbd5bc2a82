/*
 * Collects e_2 objects pushed by callers; runAllAndClear calls i() on each in push order, oldest
 * first, and then empties the stack, while pop returns the newest.
 */
package app.ui2;

import com.alipay.sdk.m.a0.e_2;

import java.util.Iterator;
import java.util.Stack;

public class ActionStack {
    public Stack items = new Stack();

    public ActionStack() {
    }

    public void runAllAndClear() {
        if(this.isEmpty()) {
            return;
        }
        Iterator iterator = this.items.iterator();

        while(iterator.hasNext()) {
            e_2 action = (e_2)iterator.next();
            action.i();
        }

        this.items.clear();
    }

    public void push(e_2 a) {
        this.items.push(a);
    }

    public boolean isEmpty() {
        return this.items.isEmpty();
    }

    public e_2 pop() {
        return (e_2)this.items.pop();
    }
}
