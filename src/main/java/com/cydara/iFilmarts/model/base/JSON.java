/*
 * Fills a subclass's public fields from a JSONObject by matching each JSON key to a field of the
 * same name through reflection, and prints the declared fields for debugging. parse copies strings
 * only into fields that are still null, and copies raw values only into fields whose current value
 * is a Boolean or an Integer, which includes primitive boolean and int fields. Any key without a
 * matching public field, or any value of the wrong type, is logged and skipped, and the remaining
 * keys are still processed.
 */
package com.cydara.iFilmarts.model.base;

import android.util.Log;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONObject;

public class JSON implements DataObject<JSONObject>
{

    /**
     * Public and null, so a JSON key "objClass" holding a string fills it through parse.
     */
    public String  objClass = null;

    public JSON()
    {

    }

    @Override
    public void parse(JSONObject json)
    {
        Iterator<?> keys = json.keys();
        while (keys.hasNext())
        {
            String key = String.valueOf(keys.next());
            Field field = null;
            try
            {
                // getField finds only public fields, inherited ones included; a missing name
                // throws NoSuchFieldException, which the catch below logs before moving on to the
                // next key.
                field = getClass().getField(key);
                field.setAccessible(true);
                if (field != null)
                {
                    // Only null fields take strings, so a String field given a default such as ""
                    // is never overwritten by parse.
                    if (field.get(this) == null)
                    {
                        Object obj = json.get(key);
                        if (obj instanceof String)
                        {
                            // turn escaped "\r" and "\n" sequences back into line breaks
                            String stringtemp = (String) obj;
                            stringtemp = stringtemp.replaceAll("\\\\r", "\r");
                            stringtemp = stringtemp.replaceAll("\\\\n", "\n");
                            field.set(this, stringtemp);
                        }
                        else
                        {
                            // A non-string value such as a number, a nested object or
                            // JSONObject.NULL leaves a null field null.
                            field.set(this, null);
                        }
                    }
                    else if (field.get(this) instanceof Boolean)
                    {
                        // Primitive boolean fields come back boxed and land here. A JSON value of
                        // another type makes field.set throw IllegalArgumentException, which is
                        // caught and logged.
                        field.set(this, json.get(key));
                    }
                    else if (field.get(this) instanceof Integer)
                    {
                        // For an int field the JSON value must arrive as an Integer: 5 works, but
                        // a Long or "5" makes set throw, and the field keeps its old value.
                        field.set(this, json.get(key));
                    }
                }
            }
            catch (Exception e)
            {
                Log.e("JSON-parse", "failed to parse field====" + (field == null ? null : field.getName()));
            }
        }
    }

    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // getDeclaredFields lists only the runtime class's own fields, not inherited ones. A
        // private field there makes get throw IllegalAccessException, whose stack trace is
        // printed, and that line is skipped.
        Field[] fields = getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++)
        {
            try
            {
                sb.append(fields[i].getName() + " = " + fields[i].get(this) + "\n");
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
