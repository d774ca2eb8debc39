package face.parcel;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.internal.mlkit_vision_face_bundled.m0_2;

/**
 * Creator for several parcelable types; {@code kind} selects which one is read or allocated.
 */
public final class TypedCreator implements Parcelable.Creator {
    public final int kind;

    public TypedCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object createFromParcel(Parcel source) {
        switch (kind) {
            case 0: {
                int end = m0_2.m(source);
                String[] values = null;
                int index = 0;
                while (source.dataPosition() < end) {
                    int header = source.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            index = m0_2.i(source, header);
                            break;
                        case '\u0002':
                            int arrayLength = m0_2.k(source, header);
                            int arrayStart = source.dataPosition();
                            if (arrayLength == 0) {
                                values = null;
                                break;
                            }

                            values = source.createStringArray();
                            source.setDataPosition(arrayStart + arrayLength);
                            break;
                        default:
                            m0_2.l(source, header);
                    }
                }
                m0_2.f(source, end);
                return new IndexedStrings(index, values);
            }
            case 1: {
                int end = m0_2.m(source);
                String values = null;
                String strings = null;
                byte[] buffer = null;
                Point[] points = null;
                TextBlock blocks = null;
                Entry entries = null;
                Tag tags = null;
                Score scores = null;
                Caption captions = null;
                Coordinates coordinates = null;
                Contour contours = null;
                Frame frames = null;
                Labels labels = null;
                int left = 0;
                int right = 0;
                while (source.dataPosition() < end) {
                    int header = source.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            left = m0_2.i(source, header);
                            break;
                        case '\u0002':
                            values = m0_2.c(source, header);
                            break;
                        case '\u0003':
                            strings = m0_2.c(source, header);
                            break;
                        case '\u0004':
                            int arrayLength = m0_2.k(source, header);
                            int arrayStart = source.dataPosition();
                            if (arrayLength == 0) {
                                buffer = null;
                                break;
                            }

                            buffer = source.createByteArray();
                            source.setDataPosition(arrayStart + arrayLength);
                            break;
                        case '\u0005':
                            points = (Point[]) m0_2.d(source, header, Point.CREATOR);
                            break;
                        case '\u0006':
                            right = m0_2.i(source, header);
                            break;
                        case '\u0007':
                            blocks = (TextBlock) m0_2.b(source, header, TextBlock.CREATOR);
                            break;
                        case '\b':
                            entries = (Entry) m0_2.b(source, header, Entry.CREATOR);
                            break;
                        case '\t':
                            tags = (Tag) m0_2.b(source, header, Tag.CREATOR);
                            break;
                        case '\n':
                            scores = (Score) m0_2.b(source, header, Score.CREATOR);
                            break;
                        case '\u000b':
                            captions = (Caption) m0_2.b(source, header, Caption.CREATOR);
                            break;
                        case '\f':
                            coordinates = (Coordinates) m0_2.b(source, header, Coordinates.CREATOR);
                            break;
                        case '\r':
                            contours = (Contour) m0_2.b(source, header, Contour.CREATOR);
                            break;
                        case '\u000e':
                            frames = (Frame) m0_2.b(source, header, Frame.CREATOR);
                            break;
                        case '\u000f':
                            labels = (Labels) m0_2.b(source, header, Labels.CREATOR);
                            break;
                        default:
                            m0_2.l(source, header);
                    }
                }
                m0_2.f(source, end);
                return new FaceResult(left, values, strings, buffer, points, right, blocks, entries, tags, scores, captions, coordinates, contours, frames, labels);
            }
            case 2: {
                int end = m0_2.m(source);
                int left = 0;
                int top = 0;
                int right = 0;
                int bottom = 0;
                int height = 0;
                int width = 0;
                boolean rotated = false;
                String strings = null;
                while (source.dataPosition() < end) {
                    int header = source.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            left = m0_2.i(source, header);
                            break;
                        case '\u0002':
                            top = m0_2.i(source, header);
                            break;
                        case '\u0003':
                            right = m0_2.i(source, header);
                            break;
                        case '\u0004':
                            bottom = m0_2.i(source, header);
                            break;
                        case '\u0005':
                            height = m0_2.i(source, header);
                            break;
                        case '\u0006':
                            width = m0_2.i(source, header);
                            break;
                        case '\u0007':
                            rotated = m0_2.g(source, header);
                            break;
                        case '\b':
                            strings = m0_2.c(source, header);
                            break;
                        default:
                            m0_2.l(source, header);
                    }
                }
                m0_2.f(source, end);
                return new Metrics(left, top, right, bottom, height, width, rotated, strings);
            }
            case 3: {
                int end = m0_2.m(source);
                String name = null;
                String minSuccess = null;
                String minRunning = null;
                String maxSuccess = null;
                String maxRunning = null;
                Metrics min = null;
                Metrics max = null;
                while (source.dataPosition() < end) {
                    int header = source.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            name = m0_2.c(source, header);
                            break;
                        case '\u0002':
                            minSuccess = m0_2.c(source, header);
                            break;
                        case '\u0003':
                            minRunning = m0_2.c(source, header);
                            break;
                        case '\u0004':
                            maxSuccess = m0_2.c(source, header);
                            break;
                        case '\u0005':
                            maxRunning = m0_2.c(source, header);
                            break;
                        case '\u0006':
                            min = (Metrics) m0_2.b(source, header, Metrics.CREATOR);
                            break;
                        case '\u0007':
                            max = (Metrics) m0_2.b(source, header, Metrics.CREATOR);
                            break;
                        default:
                            m0_2.l(source, header);
                    }
                }
                m0_2.f(source, end);
                return new Contour(name, minSuccess, minRunning, maxSuccess, maxRunning, min, max);
            }
            case 4: {
                int end = m0_2.m(source);
                Info infos = null;
                String values = null;
                String strings = null;
                Entry[] entries = null;
                TextBlock[] blocks = null;
                String[] lines = null;
                IndexedStrings[] indexedStrings = null;
                while (source.dataPosition() < end) {
                    int header = source.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            infos = (Info) m0_2.b(source, header, Info.CREATOR);
                            break;
                        case '\u0002':
                            values = m0_2.c(source, header);
                            break;
                        case '\u0003':
                            strings = m0_2.c(source, header);
                            break;
                        case '\u0004':
                            entries = (Entry[]) m0_2.d(source, header, Entry.CREATOR);
                            break;
                        case '\u0005':
                            blocks = (TextBlock[]) m0_2.d(source, header, TextBlock.CREATOR);
                            break;
                        case '\u0006':
                            int arrayLength = m0_2.k(source, header);
                            int arrayStart = source.dataPosition();
                            if (arrayLength == 0) {
                                lines = null;
                                break;
                            }

                            lines = source.createStringArray();
                            source.setDataPosition(arrayStart + arrayLength);
                            break;
                        case '\u0007':
                            indexedStrings = (IndexedStrings[]) m0_2.d(source, header, IndexedStrings.CREATOR);
                            break;
                        default:
                            m0_2.l(source, header);
                    }
                }
                m0_2.f(source, end);
                return new Frame(infos, values, strings, entries, blocks, lines, indexedStrings);
            }
            case 5: {
                int end = m0_2.m(source);
                String name = null;
                String minSuccess = null;
                String minRunning = null;
                String maxSuccess = null;
                String maxRunning = null;
                String individualRunning = null;
                String group = null;
                String step = null;
                String searchOne = null;
                String searchTwo = null;
                String mask = null;
                String detection = null;
                String segmentation = null;
                String mesh = null;
                while (source.dataPosition() < end) {
                    int header = source.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            name = m0_2.c(source, header);
                            break;
                        case '\u0002':
                            minSuccess = m0_2.c(source, header);
                            break;
                        case '\u0003':
                            minRunning = m0_2.c(source, header);
                            break;
                        case '\u0004':
                            maxSuccess = m0_2.c(source, header);
                            break;
                        case '\u0005':
                            maxRunning = m0_2.c(source, header);
                            break;
                        case '\u0006':
                            individualRunning = m0_2.c(source, header);
                            break;
                        case '\u0007':
                            group = m0_2.c(source, header);
                            break;
                        case '\b':
                            step = m0_2.c(source, header);
                            break;
                        case '\t':
                            searchOne = m0_2.c(source, header);
                            break;
                        case '\n':
                            searchTwo = m0_2.c(source, header);
                            break;
                        case '\u000b':
                            mask = m0_2.c(source, header);
                            break;
                        case '\f':
                            detection = m0_2.c(source, header);
                            break;
                        case '\r':
                            segmentation = m0_2.c(source, header);
                            break;
                        case '\u000e':
                            mesh = m0_2.c(source, header);
                            break;
                        default:
                            m0_2.l(source, header);
                    }
                }
                m0_2.f(source, end);
                return new Labels(name, minSuccess, minRunning, maxSuccess, maxRunning, individualRunning, group, step, searchOne, searchTwo, mask, detection, segmentation, mesh);
            }
            case 6: {
                int end = m0_2.m(source);
                int value = 0;
                String language = null;
                String symbols = null;
                String blocks = null;
                while (source.dataPosition() < end) {
                    int header = source.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            value = m0_2.i(source, header);
                            break;
                        case '\u0002':
                            language = m0_2.c(source, header);
                            break;
                        case '\u0003':
                            symbols = m0_2.c(source, header);
                            break;
                        case '\u0004':
                            blocks = m0_2.c(source, header);
                            break;
                        default:
                            m0_2.l(source, header);
                    }
                }
                m0_2.f(source, end);
                return new TextBlock(value, language, symbols, blocks);
            }
            case 7: {
                int end = m0_2.m(source);
                double longitude = 0.0D;
                double latitude = 0.0D;
                while (source.dataPosition() < end) {
                    int header = source.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            m0_2.n(source, header, 8);
                            longitude = source.readDouble();
                            break;
                        case '\u0002':
                            m0_2.n(source, header, 8);
                            latitude = source.readDouble();
                            break;
                        default:
                            m0_2.l(source, header);
                    }
                }
                m0_2.f(source, end);
                return new Coordinates(longitude, latitude);
            }
            case 8: {
                int end = m0_2.m(source);
                String name = null;
                String description = null;
                String iconUrl = null;
                String id = null;
                String title = null;
                String url = null;
                String versionCode = null;
                while (source.dataPosition() < end) {
                    int header = source.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            name = m0_2.c(source, header);
                            break;
                        case '\u0002':
                            description = m0_2.c(source, header);
                            break;
                        case '\u0003':
                            iconUrl = m0_2.c(source, header);
                            break;
                        case '\u0004':
                            id = m0_2.c(source, header);
                            break;
                        case '\u0005':
                            title = m0_2.c(source, header);
                            break;
                        case '\u0006':
                            url = m0_2.c(source, header);
                            break;
                        case '\u0007':
                            versionCode = m0_2.c(source, header);
                            break;
                        default:
                            m0_2.l(source, header);
                    }
                }
                m0_2.f(source, end);
                return new Info(name, description, iconUrl, id, title, url, versionCode);
            }
            case 9: {
                int end = m0_2.m(source);
                String bounds = null;
                int index = 0;
                while (source.dataPosition() < end) {
                    int header = source.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            index = m0_2.i(source, header);
                            break;
                        case '\u0002':
                            bounds = m0_2.c(source, header);
                            break;
                        default:
                            m0_2.l(source, header);
                    }
                }
                m0_2.f(source, end);
                return new Entry(index, bounds);
            }
            case 10: {
                int end = m0_2.m(source);
                String values = null;
                String strings = null;
                while (source.dataPosition() < end) {
                    int header = source.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            values = m0_2.c(source, header);
                            break;
                        case '\u0002':
                            strings = m0_2.c(source, header);
                            break;
                        default:
                            m0_2.l(source, header);
                    }
                }
                m0_2.f(source, end);
                return new Tag(values, strings);
            }
            case 11: {
                int end = m0_2.m(source);
                String name = null;
                String description = null;
                while (source.dataPosition() < end) {
                    int header = source.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            name = m0_2.c(source, header);
                            break;
                        case '\u0002':
                            description = m0_2.c(source, header);
                            break;
                        default:
                            m0_2.l(source, header);
                    }
                }
                m0_2.f(source, end);
                return new Caption(name, description);
            }

            default: {
                int end = m0_2.m(source);
                int index = 0;
                String positions = null;
                String flags = null;
                while (source.dataPosition() < end) {
                    int header = source.readInt();
                    switch ((char) header) {
                        case '\u0001':
                            positions = m0_2.c(source, header);
                            break;
                        case '\u0002':
                            flags = m0_2.c(source, header);
                            break;
                        case '\u0003':
                            index = m0_2.i(source, header);
                            break;
                        default:
                            m0_2.l(source, header);
                    }
                }
                m0_2.f(source, end);
                return new Score(index, positions, flags);
            }
        }
    }

    @Override
    public final Object[] newArray(int size) {
        switch (kind) {
            case 0:
                return new IndexedStrings[size];
            case 1:
                return new FaceResult[size];
            case 2:
                return new Metrics[size];
            case 3:
                return new Contour[size];
            case 4:
                return new Frame[size];
            case 5:
                return new Labels[size];
            case 6:
                return new TextBlock[size];
            case 7:
                return new Coordinates[size];
            case 8:
                return new Info[size];
            case 9:
                return new Entry[size];
            case 10:
                return new Tag[size];
            case 11:
                return new Caption[size];
        }
        return new Score[size];
    }
}
