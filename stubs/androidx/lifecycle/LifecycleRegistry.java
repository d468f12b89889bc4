// Stand-in for androidx.lifecycle.LifecycleRegistry (lifecycle-runtime, served only as an AAR).
package androidx.lifecycle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Has no main-thread check and holds the owner strongly, whereas the library enforces the main
 * thread and keeps the owner in a WeakReference.
 */
public class LifecycleRegistry extends Lifecycle {
    private final LifecycleOwner owner;
    private final Map<LifecycleObserver, LifecycleEventObserver> observers = new LinkedHashMap<>();
    private final Map<LifecycleObserver, State> states = new LinkedHashMap<>();
    private State state = State.INITIALIZED;

    public LifecycleRegistry(LifecycleOwner owner) {
        this.owner = owner;
    }

    @Override
    public State getCurrentState() {
        return state;
    }

    @Override
    public void addObserver(LifecycleObserver observer) {
        if (observers.containsKey(observer)) return;
        observers.put(observer, Lifecycling.lifecycleEventObserver(observer));
        states.put(observer, state == State.DESTROYED ? State.DESTROYED : State.INITIALIZED);
        sync(observer);
    }

    @Override
    public void removeObserver(LifecycleObserver observer) {
        observers.remove(observer);
        states.remove(observer);
    }

    public void handleLifecycleEvent(Event event) {
        state = event.getTargetState();
        for (LifecycleObserver o : observers.keySet().toArray(new LifecycleObserver[0])) sync(o);
    }

    private void sync(LifecycleObserver o) {
        while (observers.containsKey(o) && states.get(o) != state) {
            State s = states.get(o);
            Event e = s.compareTo(state) < 0 ? Event.upFrom(s) : Event.downFrom(s);
            states.put(o, e.getTargetState());
            observers.get(o).onStateChanged(owner, e);
        }
    }
}
