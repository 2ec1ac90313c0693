package com.apps.radio.online.Classes;

import android.content.Context;
import android.os.AsyncTask;

import com.apps.radio.online.Interfaces.StreamDataReceiver;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StreamDataRetriever extends AsyncTask<String, String, String> {

    private URL streamURL;
    private String result = "";
    private Radio radio;
    private Context ctx;
    public boolean Free = true;
    private Map<String,String> metadata;

    public void Set(Context ctx, Radio r) {
        radio = r;

        try {
            streamURL = new URL(radio.URL());
        }catch(Exception e){
        }

        this.ctx = ctx;
    }

    private Map<String,String> parseMetadata(String metadataString) {
        Map<String, String> metadata = new HashMap<String, String>();
        // Entries are split only at a semicolon that starts another key=' entry, or ends the
        // block, so a title may hold semicolons.
        String[] metadataArray = metadataString.split(";(?=[a-zA-Z]+=')|;$");
        Matcher m;
        // Matches entries of the form key='value', with letters only in the key; the value runs
        // to the entry's closing quote, so it may hold quotes. Any other entry is skipped.
        Pattern p = Pattern.compile("^([a-zA-Z]+)=\\'(.*)\\'$");
        for (int i = 0; i < metadataArray.length; i++) {
            m = p.matcher(metadataArray[i]);
            if (m.find()) {
                metadata.put(m.group(1), m.group(2));
            }
        }
        return metadata;
    }

    protected void onPreExecute() {
        // Marks the task busy until end() sets it back.
        Free = false;
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        InputStream in = null;
        try {
            // Open a stream from the URL
            URLConnection urlConn = streamURL.openConnection();
            // Asks the server to interleave metadata blocks in the audio, every icy-metaint bytes.
            urlConn.setRequestProperty("Icy-MetaData", "1");
            urlConn.setRequestProperty("Connection", "close");
            urlConn.setRequestProperty("Accept", null);
            urlConn.connect();
            Map<String, List<String>> headers = urlConn.getHeaderFields();

            in = urlConn.getInputStream();

            int metaDataOffset = 0;
            if (headers.containsKey("icy-metaint")) {
                // Headers are sent via HTTP
                metaDataOffset = Integer.parseInt(headers.get("icy-metaint").get(0));
            } else {
                // Headers are sent within a stream
                StringBuilder strHeaders = new StringBuilder();
                int read;
                while ((read = in.read()) != -1) {
                    char c = (char) read;
                    strHeaders.append(c);
                    if (strHeaders.length() > 5 && (strHeaders.substring((strHeaders.length() - 4), strHeaders.length()).equals("\r\n\r\n"))) {
                        // end of headers
                        break;
                    }
                    if(strHeaders.length() > 1000) break;
                }
                // Match headers to get metadata offset within a stream
                Pattern p = Pattern.compile("\\r\\n(icy-metaint):\\s*(.*)\\r\\n");
                Matcher m = p.matcher(strHeaders.toString());
                if (m.find()) {
                    metaDataOffset = Integer.parseInt(m.group(2));
                }
            }

            // In case no data was sent
            if (metaDataOffset == 0) {
                in.close();
                end();
                return null;
            }

            // Read metadata
            int b;
            int count = 0;
            int metaDataLength = 4080; // 4080 is the max length
            boolean inData = false;
            StringBuilder metaData = new StringBuilder();
            // Stream position should be either at the beginning or right after headers

            while ((b = in.read()) != -1) {
                count++;

                // Length of the metadata
                if (count == metaDataOffset + 1) {
                    metaDataLength = b * 16;
                }

                // The block is the metaDataLength bytes after the length byte.
                inData = count > metaDataOffset + 1 && count <= (metaDataOffset + 1 + metaDataLength);
                if (inData) {
                    // Zero bytes pad the block and are dropped.
                    if (b != 0) {
                        metaData.append((char) b);
                    }
                }
                if (count > (metaDataOffset + metaDataLength)) {
                    break;
                }

            }

            // Close
            in.close();

            metadata = parseMetadata(metaData.toString());

            // Yields null when the block has no StreamTitle entry, and that null reaches the
            // receiver.
            result = metadata.get("StreamTitle");
        } catch (Exception e) {
        } finally {
            // Closes the stream on a read error too, so no connection is left open.
            try {
                if (in != null) in.close();
            } catch (Exception e) {
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(final String result) {
        if (receiver != null) {
            Radio r = RadioPlayer.instance(ctx).getCurrentRadio();
            // The title is delivered only if the station the lookup started for is still the
            // current or last one, so late results from an earlier station are dropped.
            if(r == radio) receiver.getTitle(this.result, radio);
        }

        end();
    }

    /**
     * Clears all references and sets Free back, so the task holds no context or receiver once it
     * has finished.
     */
    private void end(){
        if(metadata != null){
            metadata.clear();
        }
        metadata = null;

        radio = null;
        streamURL = null;
        ctx = null;
        receiver = null;
        Free = true;
    }

    public StreamDataReceiver receiver;
}
