/*
 * Implements four two-argument operations chosen by kind, each reading its own typed state from
 * value: an asset lookup under a packages folder, two searches that return the position and length
 * of the earliest match in a CharSequence, and a per-element check used while folding a flow
 * collector's context. Every branch casts first, second and value to the types it expects, so a
 * caller must pair the kind with matching state and arguments or a ClassCastException follows. The
 * two search branches return null when nothing matches.
 */
package app.media;

import com.google.android.gms.internal.mlkit_vision_face_bundled.p1_2;

import base.MapEntry;

import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import kotlin.Triple;
import kotlin.jvm.functions.Function2;
import kotlin.text.StringsKt;

public final class TextSearchFunction implements Function2 {
    /**
     * Selects the branch of invoke: 0 is the asset lookup, 1 and 2 are the char and string
     * searches, and any other value is the context check.
     */
    public final int kind;
    /**
     * State for the chosen branch, by kind: a kotlin.Triple, a char array, a List of
     * strings or a flows.SafeEmitter.
     */
    public final Object value;

    public TextSearchFunction(int kind, Object value) {
        this.kind = kind;
        this.value = value;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (this.kind) {
            case 0: {
                Triple holder = (Triple) this.value;
                String location = (String) first;
                String packageName = (String) second;
                // The getClass calls throw NullPointerException on a null argument before any path
                // is built.
                location.getClass();
                packageName.getClass();
                // Builds packages, packageName and location joined by the platform separator, then
                // passes that path to the AssetLookup in holder's second; for packageName "demo" and
                // location "a.png" on Android the key is packages/demo/a.png.
                return ((assets.AssetLookup) holder.getSecond()).lookup("packages" + File.separator + packageName + File.separator + location);
            }
            case 1: {
                // Finds the first of the given chars at or after the start index.
                char[] chars = (char[]) this.value;
                CharSequence sequence = (CharSequence) first;
                int index = (Integer) second;
                sequence.getClass();
                search:
                {
                    // A lone char searched in a String goes through String.indexOf, which treats a
                    // negative start as 0 and returns -1 past the end, so this path needs no
                    // clamping.
                    if (chars.length == 1 && (sequence instanceof String)) {
                        int count = chars.length;
                        if (count == 0) {
                            throw new NoSuchElementException("Array is empty.");
                        }
                        char single;
                        if (count == 1) {
                            single = chars[0];
                        } else {
                            checks.Failures.fail("Array has more than one element.");
                            single = '\0';
                        }
                        index = ((String) sequence).indexOf(single, index);
                    } else {
                        // The general path clamps a negative start to 0 and tests each position
                        // against every char through p1_2.a with false as its third argument,
                        // stopping at the first hit; for chars {'a','b'}, "xxbxa" and start 1 it
                        // stops at index 2.
                        if (index < 0) {
                            index = 0;
                        }
                        int lastIndex = sequence.length() - 1;
                        if (index <= lastIndex) {
                            while (true) {
                                final char charAt = sequence.charAt(index);
                                for (final char c : chars) {
                                    if (p1_2.a(c, charAt, false)) {
                                        break search;
                                    }
                                }
                                if (index == lastIndex) {
                                    break;
                                }
                                index++;
                            }
                        }
                        // Reached when the scan finds nothing or the start lies past the last
                        // index; a hit leaves the labelled block early and skips this.
                        index = -1;
                    }
                }
                if (index < 0) {
                    return null;
                }
                return new MapEntry(Integer.valueOf(index), 1);
            }
            case 2: {
                // Finds the first of the given strings at or after the start index.
                List strings = (List) this.value;
                CharSequence sequence = (CharSequence) first;
                int index = (Integer) second;
                sequence.getClass();
                Collection collection = (Collection) strings;
                MapEntry match;
                found:
                {
                    // With one string the search is delegated to StringsKt.indexOf with the start
                    // index, case-sensitive; a non-negative position is paired with that string.
                    if (collection.size() == 1) {
                        Iterable iterable = (Iterable) collection;
                        Object element;
                        if (iterable instanceof List) {
                            List list = (List) iterable;
                            int size = list.size();
                            if (size == 0) {
                                throw new NoSuchElementException("List is empty.");
                            }
                            if (size != 1) {
                                checks.Failures.fail("List has more than one element.");
                                return null;
                            }
                            element = list.get(0);
                        } else {
                            Iterator iterator = iterable.iterator();
                            if (!iterator.hasNext()) {
                                throw new NoSuchElementException("Collection is empty.");
                            }
                            element = iterator.next();
                            if (iterator.hasNext()) {
                                checks.Failures.fail("Collection has more than one element.");
                                return null;
                            }
                        }
                        String single = (String) element;
                        int position = StringsKt.indexOf(sequence, single, index, false);
                        if (position >= 0) {
                            match = new MapEntry(Integer.valueOf(position), single);
                        } else {
                            match = null;
                        }
                    } else {
                        // With several strings, each position from the clamped start up to
                        // range.last is tried, and at each position the list is walked in order.
                        // The first string matching there wins, even when a longer one also
                        // matches: for ["ab","abc"], "xabc" and start 0, position 1 yields "ab".
                        if (index < 0) {
                            index = 0;
                        }
                        final ranges.Progression range = new ranges.IndexRange(index, sequence.length(), 1);
                        int last = range.last;
                        // String input uses String.regionMatches, which is case-sensitive and
                        // returns false when the region runs past the end; other CharSequences go
                        // through StringsKt.regionMatches with false.
                        if (sequence instanceof String) {
                            if (index <= last) {
                                while (true) {
                                    String candidate = null;
                                    Iterator it = ((Iterable) collection).iterator();
                                    while (it.hasNext()) {
                                        final String string = (String) it.next();
                                        if (string.regionMatches(0, (String) sequence, index, string.length())) {
                                            candidate = string;
                                            break;
                                        }
                                    }
                                    if (candidate != null) {
                                        match = new MapEntry(Integer.valueOf(index), candidate);
                                        break found;
                                    } else if (index == last) {
                                        break;
                                    } else {
                                        index++;
                                    }
                                }
                            }
                            match = null;
                        } else {
                            if (index <= last) {
                                while (true) {
                                    String candidate = null;
                                    Iterator it = ((Iterable) collection).iterator();
                                    while (it.hasNext()) {
                                        final String string = (String) it.next();
                                        if (StringsKt.regionMatches(string, 0, sequence, index, string.length(), false)) {
                                            candidate = string;
                                            break;
                                        }
                                    }
                                    if (candidate != null) {
                                        match = new MapEntry(Integer.valueOf(index), candidate);
                                        break found;
                                    } else if (index == last) {
                                        break;
                                    } else {
                                        index++;
                                    }
                                }
                            }
                            match = null;
                        }
                    }
                }
                if (match != null) {
                    // Turns the (position, matched string) pair into (position, string length), so
                    // "ab" found at 1 becomes (1, 2).
                    return new MapEntry(match.first, Integer.valueOf(((String) match.second).length()));
                }
                return null;
            }
            default: {
                // Verifies that a flow is only emitted from the coroutine that collects it.
                flows.SafeEmitter emitter = (flows.SafeEmitter) this.value;
                int count = (Integer) first;
                contexts.ContextElement element = (contexts.ContextElement) second;
                contexts.ContextKey key = element.getKey();
                contexts.ContextElement collectElement = emitter.context.get(key);
                // For the task key the emitting task is walked upward. Each scopes.ScopedTask that
                // is not the expected task is replaced by the parent read through PARENT_HANDLE,
                // and the walk stops at the expected task, a non-scoped task or null. A scoped
                // task whose parent is the collector's task therefore passes after one step.
                if (key == tasks.Task.KEY) {
                    tasks.TaskSupport expected = (tasks.TaskSupport) collectElement;
                    tasks.TaskSupport emitting = (tasks.TaskSupport) element;
                    while (true) {
                        if (emitting == null) {
                            break;
                        }
                        if (emitting == expected || !(emitting instanceof scopes.ScopedTask)) {
                            break;
                        }
                        scopes.ScopedTask scoped = (scopes.ScopedTask) emitting;
                        tasks.ParentLink link = (tasks.ParentLink) tasks.TaskSupport.PARENT_HANDLE.get(scoped);
                        emitting = link != null ? link.getParent() : null;
                    }
                    // Whatever is left other than the collector's task means the emission came
                    // from a different task. This includes null when the collector has a task.
                    if (emitting != expected) {
                        throw new IllegalStateException(("Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of "
                                + emitting + ", expected child of " + expected
                                + ".\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'")
                                .toString());
                    }
                    // The count rises only when the collector's context holds a task element.
                    return expected != null ? Integer.valueOf(count + 1) : Integer.valueOf(count);
                } else if (element != collectElement) {
                    return Integer.MIN_VALUE;
                } else {
                    return Integer.valueOf(count + 1);
                }
            }
        }
    }
}
