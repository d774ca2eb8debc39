/*
 * Runs one of eleven coroutine bodies, chosen by kind, for DataStore and flow work: flow
 * collection, migrations, update writes under a lock, a serial message loop, preference edits and
 * a first-value read. Callers go through invoke, which builds a fresh copy with create and runs
 * invokeSuspend on that copy, so the instance that receives invoke never runs a body itself. Each
 * body records its progress in label, so a resumption after COROUTINE_SUSPENDED returns the
 * delivered result instead of repeating side effects. The casts in each branch fix what owner and
 * payload must hold for that kind.
 */
package datastore

import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import app.billing.MigrationRunner
import app.billing.PreferenceEdits
import async.ContextJob
import async.Continuations
import async.JobKeys
import atomic.AtomicBox
import base.SuspendBlock
import channel.ChannelSegment
import channel.ChannelSymbols
import channel.MessageChannel
import channel.ProduceScope
import channelflow.ChannelFlowBase
import channelflow.FlowOperator
import com.google.android.gms.internal.mlkit_vision_mediapipe.d1_2
import flows.FlowOps
import functions.Callback1
import functions.Callback2
import storage.PreferenceStorage
import store.EditBlock
import store.FinalState
import store.InitApi
import store.InvalidState
import store.ReadFailure
import store.StoreData
import store.StoreImpl
import store.UninitializedState
import store.UpdateMessage
import store.WriteBlock
import support.Log2
import support.MessageActor
import target.CollectTarget
import java.util.concurrent.atomic.AtomicInteger
import kotlin.Result
import kotlin.Unit
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.intercepted
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Suspend lambda shared by several DataStore operations; [kind] selects which body runs.
 */
class DataStoreSuspendLambda : SuspendBlock, Callback2 {
    /**
     * Selects the branch in both create and invokeSuspend. Any value outside 0 to 9 runs the final
     * first-value body, and create copies such a lambda with kind 10.
     */
    val kind: Int
    /**
     * Mutable because create assigns the invoke argument here after construction for kinds 1, 4,
     * 6, 7 and 8. Kinds 0, 2, 9 and the final body carry it over from the instance that create was
     * called on, and kind 5 leaves it null.
     */
    var owner: Any? = null
    /**
     * Set once at construction and passed unchanged to every copy that create makes.
     */
    val payload: Any?

    // Where a resumed body goes on: 0 is a first run, 1 and 2 follow the first and second
    // suspension points, so a resumption takes its result instead of running the body again.
    private var label = 0

    /**
     * Used for kind 3. The block becomes owner and the data becomes payload, and the body later
     * calls the block with data.value.
     */
    constructor(block: Callback2, data: StoreData, completion: Continuation<*>?) : super(2, completion) {
        this.kind = 3
        this.owner = block as SuspendBlock
        this.payload = data
    }

    /**
     * Leaves owner null. create uses this constructor for kinds that set owner afterwards and for
     * kind 5, which never reads owner.
     */
    constructor(payload: Any?, completion: Continuation<*>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.payload = payload
    }

    constructor(owner: Any?, payload: Any?, completion: Continuation<*>?, kind: Int) : super(2, completion) {
        this.kind = kind
        this.owner = owner
        this.payload = payload
    }

    /**
     * Makes the copy that actually runs. For example, a kind 7 lambda whose payload is a
     * FlowOperator, invoked with collector c, yields a new kind 7 lambda with owner c and the same
     * payload. Kind 3 ignores value and rebuilds from its stored block and data.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return when (kind) {
            1 -> DataStoreSuspendLambda(this.payload, completion, 1).also { it.owner = value }
            4, 6, 7, 8 -> DataStoreSuspendLambda(this.payload, completion, kind).also { it.owner = value }
            3 -> DataStoreSuspendLambda(owner as Callback2, this.payload as StoreData, completion)
            5 -> DataStoreSuspendLambda(this.payload, completion, 5)
            // Kinds 0, 2 and 9 keep their owner, so the invoke argument is ignored. Unknown kinds
            // become 10, which still reaches the else branch.
            0, 2, 9 -> DataStoreSuspendLambda(owner, this.payload, completion, kind)
            else -> DataStoreSuspendLambda(owner, this.payload, completion, 10)
        } as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        // The second argument must be the caller's continuation. The result is either the body's
        // value or COROUTINE_SUSPENDED.
        return (create(p1, p2 as Continuation<*>) as DataStoreSuspendLambda).invokeSuspend(Unit)
    }

    override fun invokeSuspend(result: Any?): Any? {
        when (kind) {
            0 -> {
                // Collects the owner flow into a CollectorLambda that wraps the payload target.
                // Because label is incremented here, a resumption skips the collect and returns
                // Unit.
                if (label++ == 0 && (owner as Flow<*>).collect(CollectorLambda(0, payload as CollectTarget), this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            1 -> {
                val collectJob = owner as InitApi
                val actions = payload as List<*>
                // Runs every migration action in the payload list against the InitApi owner. A
                // resumption finishes with Unit and does not run the actions again.
                if (label++ == 0 && MigrationRunner.runAll(actions, collectJob, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            2 -> {
                // A resumed write ends with the lock's result, so the transform runs once.
                if (label == 1) return result
                val handler = payload as UpdateMessage
                val dataStoreImpl = owner as StoreImpl
                // The state is read once. The branch below decides whether the write can take the
                // lock at once or must first read and initialize the store.
                val currentState = dataStoreImpl.cache.currentState()

                val block = handler.transform as Callback2
                val scope = handler.callerContext
                when (currentState) {
                    is StoreData -> {
                        // label is set to 1 before lock, so if lock suspends, the resumption
                        // returns the lock's result through the early check above. If lock does
                        // not suspend, its value is returned directly.
                        val writeBlock = WriteBlock(dataStoreImpl, scope, block, null)
                        label = 1
                        return dataStoreImpl.coordinator().lock(writeBlock, this)
                    }
                    is ReadFailure, is UninitializedState -> {
                        // If the state has changed since the message recorded it, the read error
                        // is thrown. If it is the same state, the store is read and initialized,
                        // and the write is then retried.
                        if (currentState != handler.lastState) {
                            throw (currentState as ReadFailure).readError
                        }
                        // Here label is still 0 if readAndInit suspends.
                        if (StoreImpl.readAndInit(dataStoreImpl, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        val retryWriteBlock = WriteBlock(dataStoreImpl, scope, block, null)
                        label = 1
                        return dataStoreImpl.coordinator().lock(retryWriteBlock, this)
                    }
                    is FinalState -> {
                        // A store in its final state rejects any further update with the error
                        // that state holds.
                        throw currentState.finalError
                    }
                    is InvalidState -> {
                        // Reports the failure, then returns null instead of a result.
                        Log2.fail("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                        return null
                    }
                    else -> {
                        throw d1_2()
                    }
                }
            }
            3 -> {
                val block = owner as SuspendBlock
                // The block receives the wrapped value and this lambda as its continuation.
                val safeProducer = (payload as StoreData).value
                // The block's result is passed straight back, including COROUTINE_SUSPENDED. A
                // resumed block's result is the one passed back, and the block is not run again.
                return if (label++ == 0) (block as Callback2).invoke(safeProducer, this) else result
            }
            4 -> {
                // Hands the payload store and the owner message to handleUpdate. A resumption
                // returns Unit without handling the message again.
                if (label++ == 0 && StoreImpl.handleUpdate(payload as StoreImpl, owner as UpdateMessage, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            5 -> {
                val actor = payload as MessageActor
                // Precondition: the loop runs only while at least one message is counted as
                // pending. A count of zero or less is reported and null is returned.
                if (((actor.remaining as AtomicBox).value as AtomicInteger).get() <= 0) {
                    Log2.fail("Check failed.")
                    return null
                }

                val coroutineScope = actor.scope as CoroutineScope
                // Each pass receives one message and hands it to the consumer. The loop ends only
                // when the pending count falls to zero, or by an exception.
                while (true) {
                    // The scope's job is checked on every pass, so a cancelled scope stops the
                    // loop before the next receive.
                    val job = coroutineScope.coroutineContext[JobKeys.KEY] as ContextJob?
                    if (job != null && !job.isActive()) {
                        throw job.cancellationException()
                    }

                    val consumer = actor.consumer as DataStoreSuspendLambda
                    val queue = actor.queue as MessageChannel

                    // Take the next message from the queue, suspending while it is empty. A
                    // resumed receive (label 1) takes the message that the sender delivered.
                    var message: Any? = result
                    // The receive starts from the channel's current receive segment and moves
                    // forward as indices are claimed.
                    var segment = MessageChannel.RECEIVE_SEGMENT.get(queue) as ChannelSegment
                    while (label == 0) {
                        if (queue.isClosed(MessageChannel.SENDERS.get(queue), true)) {
                            throw queue.receiveException()
                        }
                        // Each attempt claims a fresh index and splits it into a segment id and a
                        // cell. For a segment size of 32, index 70 gives segment 2, cell 6.
                        val index = MessageChannel.RECEIVERS.getAndIncrement(queue)
                        val segmentId = index / ChannelSymbols.SEGMENT_SIZE
                        val cell = (index % ChannelSymbols.SEGMENT_SIZE).toInt()
                        if (segment.id != segmentId) {
                            // If findSegment returns null, another index is claimed instead of
                            // using this one.
                            segment = queue.findSegment(segmentId, segment) ?: continue
                        }
                        // The first attempt passes no waiter, so a buffered element is taken
                        // without registering anything.
                        var received = queue.updateCell(segment, cell, index, null)
                        if (received === ChannelSymbols.SUSPEND) {
                            Log2.fail("unexpected")
                            return null
                        }
                        // FAILED marks the cell as unusable. Segments are cleaned only for indices
                        // below bufferEnd, and the loop claims the next index.
                        if (received === ChannelSymbols.FAILED) {
                            if (index < queue.bufferEnd()) {
                                segment.cleanPrev()
                            }
                            continue
                        }
                        if (received === ChannelSymbols.SUSPEND_NO_WAITER) {
                            // Nothing buffered: register a waiter and suspend until a sender delivers.
                            val waiter = Continuations.cancellable(this.intercepted())
                            try {
                                val outcome = queue.updateCell(segment, cell, index, waiter)
                                if (outcome === ChannelSymbols.SUSPEND) {
                                    // SUSPEND means the waiter is now stored in the cell, and it
                                    // is linked to that segment and cell.
                                    waiter.attachSegment(segment, cell)
                                } else if (outcome === ChannelSymbols.FAILED) {
                                    if (index < queue.bufferEnd()) {
                                        segment.cleanPrev()
                                    }
                                    // Retries with the same waiter on new indices until one of
                                    // three things happens: the waiter is stored, an element is
                                    // delivered, or the channel is found closed.
                                    var retrySegment = MessageChannel.RECEIVE_SEGMENT.get(queue) as ChannelSegment
                                    while (true) {
                                        if (queue.isClosed(MessageChannel.SENDERS.get(queue), true)) {
                                            // A closed channel completes the waiter with the
                                            // receive exception, so waiter.result() rethrows it.
                                            waiter.resumeWith(Result.failure(queue.receiveException()))
                                            break
                                        }
                                        val retryIndex = MessageChannel.RECEIVERS.getAndIncrement(queue)
                                        val retryId = retryIndex / ChannelSymbols.SEGMENT_SIZE
                                        val retryCell = (retryIndex % ChannelSymbols.SEGMENT_SIZE).toInt()
                                        val current = if (retrySegment.id != retryId) {
                                            queue.findSegment(retryId, retrySegment) ?: continue
                                        } else {
                                            retrySegment
                                        }
                                        val retried = queue.updateCell(current, retryCell, retryIndex, waiter)
                                        if (retried === ChannelSymbols.SUSPEND) {
                                            waiter.attachSegment(current, retryCell)
                                            break
                                        }
                                        if (retried !== ChannelSymbols.FAILED) {
                                            if (retried === ChannelSymbols.SUSPEND_NO_WAITER) {
                                                // With a waiter supplied, SUSPEND_NO_WAITER should
                                                // not come back, so it is treated as an error.
                                                throw IllegalStateException("unexpected")
                                            }
                                            current.cleanPrev()
                                            waiter.resume(retried, null)
                                            break
                                        }
                                        if (retryIndex < queue.bufferEnd()) {
                                            current.cleanPrev()
                                        }
                                        retrySegment = current
                                    }
                                } else {
                                    segment.cleanPrev()
                                    waiter.resume(outcome, null)
                                }
                            } catch (e: Throwable) {
                                // On any exception during registration, the waiter's claim is
                                // released before the exception is rethrown.
                                waiter.releaseClaim()
                                throw e
                            }
                            // label is set to 1 before the result is read, so a later resumption
                            // skips the receive and takes result as the message.
                            label = 1
                            received = waiter.result()
                        } else {
                            segment.cleanPrev()
                        }
                        // Only a waiter that has not yet been completed yields COROUTINE_SUSPENDED
                        // here.
                        if (received === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        message = received
                        break
                    }

                    // Messages are handed to the consumer one at a time. The next is not taken
                    // until this one finishes. A resumed consumer (label 2) has handled it.
                    if (label != 2) {
                        label = 2
                        // label is set to 2 before the call, so if the consumer suspends, the
                        // resumption skips straight to the count update.
                        if (consumer.invoke(message, this) === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                    }
                    label = 0
                    // Each handled message lowers the count. If the count is 1, the decrement
                    // gives 0 and the body returns Unit. If it is 2, the loop receives another
                    // message.
                    if (((actor.remaining as AtomicBox).value as AtomicInteger).decrementAndGet() == 0) {
                        return Unit
                    }
                }
            }
            6 -> {
                // Feeds the payload channel flow into the owner producer scope. A resumption
                // returns Unit.
                if (label++ == 0 && (payload as ChannelFlowBase).collectTo(owner as ProduceScope, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            7 -> {
                val destination = owner as FlowCollector<Any?>
                val source = payload as FlowOperator
                // Collects the operator's upstream flow straight into the owner collector.
                if (label++ == 0 && source.flow.collect(destination, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            8 -> {
                val sink = payload as FlowCollector<Any?>
                // Emits the owner value once into the payload collector.
                if (label++ == 0 && sink.emit(owner, this) === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                return Unit
            }
            9 -> {
                val dataStore = owner as PreferenceStorage
                // This flag is shared by every edit on the same storage.
                val preferenceLatch = dataStore.editing

                with(preferenceLatch) {
                    // The flag blocks a nested edit on the same storage, because an edit started
                    // inside another edit's callback would deadlock. A resumed edit set the flag
                    // itself, so only a first run checks it.
                    if (label == 0 && get() == true) {
                        Log2.fail("Don't call JavaDataStorage.edit() from within an existing edit() callback.\nThis causes deadlocks, and is generally indicative of a code smell.\nInstead, either pass around the initial `MutablePreferences` instance, or don't do everything in a single callback. ")
                        return null
                    }

                    set(true) // enter edit section
                    // The flag stays true across a suspension, because the early return leaves it
                    // set. Any exception clears it before being rethrown, so a failed edit does
                    // not block later edits.
                    val preferences = try {
                        // On a first run, the payload callback is wrapped in an EditBlock and the
                        // edit is started. On a resumption, result already holds the edited
                        // preferences.
                        val edited = if (label++ == 0) PreferenceEdits.edit(dataStore.store, EditBlock(payload as Callback1, null, 2), this@DataStoreSuspendLambda) else result
                        if (edited === COROUTINE_SUSPENDED) {
                            return COROUTINE_SUSPENDED
                        }
                        edited as MutablePreferences
                    } catch (e: Throwable) {
                        set(false)
                        throw e
                    }
                    set(false)
                    // The flag is cleared only after the edit has completed with a value.
                    return preferences
                }
            }
            else -> {
                // Reads from the data flow of the owner storage's store.
                val flow = ((owner as PreferenceStorage).store).data
                // Only the first emitted value is awaited. A resumption takes that value from
                // result.
                val first = if (label++ == 0) FlowOps.firstValue(flow, this) else result
                if (first === COROUTINE_SUSPENDED) {
                    return COROUTINE_SUSPENDED
                }
                // If no preferences arrive, or the key lookup yields null, the body returns -1L.
                val data = first as MutablePreferences?

                return (data?.c(payload as Preferences.Key<Any>)) ?: -1L
            }
        }
    }
}
