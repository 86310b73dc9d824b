package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

// Reads bytes, ints and images from one open resource file at a time.
public final class ResourceLoader
{
    // Current resource stream/data stream.
    static InputStream stream;
    static DataInputStream dataStream;

    // Opens a resource by name.
    static final void openFile(String name)
    {
        // Names starting with "/" resolve from the root of the jar. A missing resource gives a
        // null stream, and the first read then fails.
        stream = ResourceLoader.class.getResourceAsStream(name);
        dataStream = new DataInputStream(stream);
        System.out.println("OpenFile " + name);
    }

    // Closes currently open resource stream.
    static final void closeFile() throws IOException
    {
        // Only one file can be open at a time. Opening another before this replaces the static
        // streams.
        stream.close();
        stream = null;
        dataStream = null;
        System.out.println("CloseFile");
    }

    // Reads one signed byte.
    static final byte readByte() throws IOException
    {
        return dataStream.readByte();
    }

    // Reads a little-endian int.
    static final int readInt() throws IOException
    {
        // Masking stops sign extension. For example, bytes 0x10,0,0,0 read as 16.
        return dataStream.readByte() & 0xFF | (dataStream.readByte() & 0xFF) << 8 | (dataStream.readByte() & 0xFF) << 16 | (dataStream.readByte() & 0xFF) << 24;
    }

    // Reads one image: a little-endian int length, then the encoded image bytes.
    static final Image readImage() throws IOException
    {
        int length = readInt();
        System.out.println("len" + length);
        byte[] data = new byte[length];
        // Blocks until all the bytes arrive, or throws EOFException if the file is shorter.
        dataStream.readFully(data, 0, length);
        return Image.createImage(data, 0, length);
    }

    // Loads a grouped image list: byte count, then sequential image records.
    public static final Image[] loadImageArray(String name) throws IOException
    {
        openFile(name);
        // Signed count, so at most 127 images.
        Image[] images = new Image[readByte()];

        for (int i = 0; i < images.length; i++) images[i] = readImage();

        closeFile();
        return images;
    }
}
