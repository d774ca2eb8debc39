/*
 * Writes exactly one value through one of several field writers: the constructor fixes which
 * writer type the shared encoder is cast to, and each add call forwards the value together with
 * the current fieldDescriptor and ignoreDefaults to that writer. Both overloads share the
 * valueWritten flag, so whichever add comes first wins and every later add of either kind only
 * logs a warning and returns null. Booleans are written as integers, strings as given.
 */
package app.billing;

import app.collect.SerialFieldWriter;
import app.encode.EncoderContext;
import app.encode.FieldDescriptor;
import app.encode.ObjectEncoderContext;
import app.json.JsonFieldWriter;
import app.log.Logger2;
import app.model.FieldWriter;
import app.output.ValueWriter;

import java.io.IOException;

public final class ValueEncoderContext implements EncoderContext {
    /**
     * Set before the writer is called, so a write that throws IOException still counts as the one
     * value and later adds only warn.
     */
    public boolean valueWritten;
    public final ObjectEncoderContext encoder;
    public boolean ignoreDefaults;
    /**
     * Left null by the constructor and passed to the writer with each value, so it must be
     * assigned before add; ignoreDefaults likewise starts as false.
     */
    public FieldDescriptor fieldDescriptor;
    // Selects which writer type the encoder is cast to.
    public final int encoderKind;

    /**
     * encoder must be an instance of the type encoderKind selects: 0 ObjectFieldWriter, 1
     * JsonFieldWriter, 2 SerialFieldWriter, 3 w_2, 4 FieldWriter, any other value ValueWriter; a
     * mismatch surfaces as ClassCastException on the first add, not here.
     */
    public ValueEncoderContext(ObjectEncoderContext encoder, int encoderKind) {
        this.encoderKind = encoderKind;
        valueWritten = false;
        ignoreDefaults = false;
        this.encoder = encoder;
    }

    @Override
    public final EncoderContext add(boolean value) throws IOException {
        // The default case comes first in the source but runs only for values outside 0 to 4, e.g.
        // encoderKind 7 writes through ValueWriter.
        switch (encoderKind) {
            default: {
                EncoderContext encoderContext = null;
                if (!valueWritten) {
                    valueWritten = true;
                    ((ValueWriter) encoder).writeInt(fieldDescriptor, value ? 1 : 0, ignoreDefaults);
                    encoderContext = this;
                } else {
                    // The second value is dropped and null is returned, so a call chained on the
                    // result throws NullPointerException.
                    Logger2.warn("Cannot encode a second value in the ValueEncoderContext");
                }
                return encoderContext;
            }
            case 1: {
                EncoderContext encoderContext = null;
                if (!valueWritten) {
                    valueWritten = true;
                    ((JsonFieldWriter) encoder).writeInt(fieldDescriptor, value ? 1 : 0, ignoreDefaults);
                    encoderContext = this;
                } else {
                    Logger2.warn("Cannot encode a second value in the ValueEncoderContext");
                }
                return encoderContext;
            }
            case 2: {
                EncoderContext encoderContext = null;
                if (!valueWritten) {
                    valueWritten = true;
                    ((SerialFieldWriter) encoder).writeInt(fieldDescriptor, value ? 1 : 0, ignoreDefaults);
                    encoderContext = this;
                } else {
                    Logger2.warn("Cannot encode a second value in the ValueEncoderContext");
                }
                return encoderContext;
            }
            case 3: {
                EncoderContext encoderContext = null;
                if (!valueWritten) {
                    valueWritten = true;
                    ((com.google.android.gms.internal.mlkit_vision_face_bundled.w_2) encoder).d(fieldDescriptor, value ? 1 : 0, ignoreDefaults);
                    encoderContext = this;
                } else {
                    Logger2.warn("Cannot encode a second value in the ValueEncoderContext");
                }
                return encoderContext;
            }
            case 4: {
                EncoderContext encoderContext = null;
                if (!valueWritten) {
                    valueWritten = true;
                    ((FieldWriter) encoder).writeInt(fieldDescriptor, value ? 1 : 0, ignoreDefaults);
                    encoderContext = this;
                } else {
                    Logger2.warn("Cannot encode a second value in the ValueEncoderContext");
                }
                return encoderContext;
            }
            case 0: {
                EncoderContext encoderContext = null;
                if (!valueWritten) {
                    valueWritten = true;
                    ((ObjectFieldWriter) encoder).writeInt(fieldDescriptor, value ? 1 : 0, ignoreDefaults);
                    encoderContext = this;
                } else {
                    Logger2.warn("Cannot encode a second value in the ValueEncoderContext");
                }
                return encoderContext;
            }
        }
    }

    /**
     * Mirrors the boolean overload but passes the string unchanged; after add(true), a call to
     * add("x") only warns and returns null.
     */
    @Override
    public final EncoderContext add(String value) throws IOException {
        switch (this.encoderKind) {
            default: {
                EncoderContext encoderContext = null;
                if (!valueWritten) {
                    valueWritten = true;
                    ((ValueWriter) encoder).writeString(fieldDescriptor, value, ignoreDefaults);
                    encoderContext = this;
                } else {
                    Logger2.warn("Cannot encode a second value in the ValueEncoderContext");
                }
                return encoderContext;
            }
            case 1: {
                EncoderContext encoderContext = null;
                if (!valueWritten) {
                    valueWritten = true;
                    ((JsonFieldWriter) encoder).writeString(fieldDescriptor, value, ignoreDefaults);
                    encoderContext = this;
                } else {
                    Logger2.warn("Cannot encode a second value in the ValueEncoderContext");
                }
                return encoderContext;
            }
            case 2: {
                EncoderContext encoderContext = null;
                if (!valueWritten) {
                    valueWritten = true;
                    ((SerialFieldWriter) encoder).writeString(fieldDescriptor, value, ignoreDefaults);
                    encoderContext = this;
                } else {
                    Logger2.warn("Cannot encode a second value in the ValueEncoderContext");
                }
                return encoderContext;
            }
            case 3: {
                EncoderContext encoderContext = null;
                if (!valueWritten) {
                    valueWritten = true;
                    ((com.google.android.gms.internal.mlkit_vision_face_bundled.w_2) encoder).c(fieldDescriptor, value, ignoreDefaults);
                    encoderContext = this;
                } else {
                    Logger2.warn("Cannot encode a second value in the ValueEncoderContext");
                }
                return encoderContext;
            }
            case 4: {
                EncoderContext encoderContext = null;
                if (!valueWritten) {
                    valueWritten = true;
                    ((FieldWriter) encoder).writeString(fieldDescriptor, value, ignoreDefaults);
                    encoderContext = this;
                } else {
                    Logger2.warn("Cannot encode a second value in the ValueEncoderContext");
                }
                return encoderContext;
            }
            case 0: {
                EncoderContext encoderContext = null;
                if (!valueWritten) {
                    valueWritten = true;
                    ((ObjectFieldWriter) encoder).writeString(fieldDescriptor, value, ignoreDefaults);
                    encoderContext = this;
                } else {
                    Logger2.warn("Cannot encode a second value in the ValueEncoderContext");
                }
                return encoderContext;
            }
        }
    }
}
