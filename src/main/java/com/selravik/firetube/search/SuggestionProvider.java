/*
 * Supplies the search box's suggestions: while text is typed it fetches completions from a remote
 * suggestion service, and for an empty box it lists the recent queries stored by the base
 * recent-suggestions provider. query() chooses between the two by selectionArgs[0] and rebuilds
 * the rows into new cursors, returning the base result unchanged for any URI the matcher does not
 * know. fetchSuggestions reads one reply line, cuts out the list of quoted strings and decodes
 * escaped characters through unescapeUnicode.
 */
package com.selravik.firetube.search;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SuggestionProvider extends SearchRecentSuggestionsProvider
{

    /**
     * Also registered with the matcher below, so the suggest URIs match only under this authority.
     */
    private static final String AUTHORITY = "com.selravik.firetube.search.SuggestionProvider";
    private final static int MODE = SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES;

    /**
     * Columns of every suggestion row: the id, the query to run, the text shown and the icon.
     */
    private static final String[] projection = { BaseColumns._ID,
            SearchManager.SUGGEST_COLUMN_QUERY,
            SearchManager.SUGGEST_COLUMN_TEXT_1,
            SearchManager.SUGGEST_COLUMN_ICON_1 };

    private static final int SEARCH_SUGGEST = 1;
    private static final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static
    {
        // Matches the suggest path both bare and with the typed text appended as a last segment.
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
    }

    public SuggestionProvider()
    {
        // The base provider needs its authority and mode set before it answers any query.
        setupSuggestions(AUTHORITY, MODE);
    }

    /**
     * Replaces each backslash-u escape followed by four hex digits with that character; other text
     * is copied unchanged. E.g. the six chars backslash, u, 0, 0, e, 9 become the single letter é.
     */
    public static StringBuffer unescapeUnicode(String inputStr)
    {
        Pattern pattern = Pattern.compile("\\\\u(\\p{XDigit}{4})");
        Matcher matcher = pattern.matcher(inputStr);
        StringBuffer outputStr = new StringBuffer(inputStr.length());
        while (matcher.find())
        {
            // quoteReplacement is needed because a decoded dollar sign or backslash would
            // otherwise be read by appendReplacement as a group reference or an escape.
            matcher.appendReplacement(outputStr, Matcher.quoteReplacement("" + (char) Integer.parseInt(matcher.group(1), 16)));
        }
        matcher.appendTail(outputStr);
        return outputStr;
    }

    /**
     * Returns one row per remote suggestion. On an I/O failure or a reply without the expected
     * array, the cursor keeps whatever rows were added before the failure.
     */
    private Cursor fetchSuggestions(String query)
    {
        MatrixCursor cursor = new MatrixCursor(projection);
        BufferedReader in = null;
        try
        {
            query = URLEncoder.encode(query, "utf-8");
            URL url = new URL("http://suggestqueries.google.com/complete/search?output=firefox&client=firefox&ds=yt&hl=en-US&q=" + query);
            URLConnection connection = url.openConnection();
            connection.setRequestProperty("User-Agent","Mozilla/5.0 (Windows NT 6.2; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/32.0.1667.0 Safari/537.36");
            connection.connect();
            in = new BufferedReader(
                    new InputStreamReader(
                            connection.getInputStream()));
            // Only the first line of the reply is parsed; if it is null, the call throws and the
            // cursor stays empty.
            String inputLine = in.readLine();

            // Take the inner array of quoted suggestions and skip its first entry
            String suggestionsArray = inputLine.substring(1, inputLine.length());
            // E.g. the line ["q",["q1","q2"]] becomes "q1","q2" here; the loop below then skips
            // index 0 and keeps only q2.
            suggestionsArray = suggestionsArray.substring(suggestionsArray.indexOf("[")+1, suggestionsArray.indexOf("]"));
            List<String> suggestions = Arrays.asList(suggestionsArray.split(","));
            for(int i = 1; i < suggestions.size(); i++)
            {
                String suggestion = suggestions.get(i);
                // Drops the surrounding quote marks; an entry shorter than two chars throws here,
                // which ends the loop with the rows already added.
                suggestion = suggestion.substring(1, suggestion.length() - 1);
                suggestion = unescapeUnicode(suggestion).toString();
                // query() reads only suggest_text_1 from these rows and supplies its own id and
                // icon.
                String[] row = {"2", suggestion, suggestion, "content_id"};
                cursor.addRow(row);
            }
            in.close();
        }
        catch (IOException | RuntimeException e)
        {
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (in != null)
                    in.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
        return cursor;
    }

    @Override
    public Cursor query(Uri uri, String[] new_projection, String selection,
                        String[] selectionArgs, String sortOrder)
    {
        // The recent-query cursor is read only in the empty-text branch; each branch closes it
        // when it replaces it.
        Cursor c = super.query(uri, new_projection, selection, selectionArgs, sortOrder);
        switch (uriMatcher.match(uri))
        {
            case SEARCH_SUGGEST:

                // selectionArgs[0] is read without a check, so the caller must supply the typed
                // text there.
                if(!selectionArgs[0].equals(""))
                {
                    MatrixCursor crs = new MatrixCursor(projection);
                    // Ids count up from 0 over kept rows only, so they stay consecutive when empty
                    // strings are skipped.
                    long k = 0;
                    Cursor cursor = fetchSuggestions(selectionArgs[0]);
                    while (cursor.moveToNext())
                    {
                        String query = cursor.getString(cursor.getColumnIndex("suggest_text_1"));
                        if(!query.equals(""))
                        {
                            // Each row uses the text both as the query to run and as the label
                            // shown.
                            crs.addRow(new Object[] { k, query, query, android.R.drawable.ic_menu_search});
                            k++;
                        }
                    }
                    c.close();
                    c = crs;
                }
                else
                {
                    // Copies the recent rows into a cursor with the base cursor's column names,
                    // filling the icon with a URI for this package's ic_action_search drawable.
                    MatrixCursor crs = new MatrixCursor(c.getColumnNames());
                    while (c.moveToNext())
                    {
                        crs.addRow(new Object[] { c.getInt(c.getColumnIndex("suggest_format")), Uri
                                .parse("android.resource://" + getContext().getPackageName() + "/drawable/ic_action_search"),
                                c.getString(c.getColumnIndex("suggest_text_1")),
                                c.getString(c.getColumnIndex("suggest_intent_query")),
                                c.getInt(c.getColumnIndex("_id"))});
                    }
                    c.close();
                    c = crs;
                }
                break;
            default:
                c.close();
                // Any other URI gets the base provider's own result.
                c = super.query(uri, new_projection, selection, selectionArgs, sortOrder);
        }
        return c;
    }
}
