/*
 * Mirrors one set of key-value preferences between Android SharedPreferences and a PreferenceStore
 * kept in a directory on external storage. The constructor reads a timestamp from each side,
 * copies the winning side over the other, then may stamp "t2" on both. Writes go through
 * prepareEditors into both editors and persist only on commit, which stamps "t" locally unless
 * preferExternal is set, then re-reads both stores. getString takes the local value first and
 * falls back to the external one.
 */
package com.ta.utdid2.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.common.util.StringUtils;

import java.io.File;
import java.util.Map;

public class DualPreferences {
    private SharedPreferences localPrefs = null;
    private PreferenceStore externalPrefs = null;
    private SharedPreferences.Editor localEditor = null;
    private PreferenceStore.Editor externalEditor = null;
    /**
     * Kept so commit can re-open the external preferences after a write or a copy.
     */
    private FileStore externalFactory = null;
    private Context mContext = null;
    private String prefsName;
    private String externalDirName;
    /**
     * Both flags are set once from the storage state seen in the constructor; commit checks the
     * state again on its own.
     */
    private boolean externalReadable = false;
    private boolean externalWritable = false;
    private boolean multiProcess = false;
    /**
     * When true, the constructor compares "t2" instead of "t", and commit no longer writes "t".
     */
    private boolean preferExternal = false;

    /**
     * 打开外部存储目录。
     */
    private FileStore openExternalStore(String externalDirName) {
        File extFile = getExternalFile(externalDirName);
        if(extFile != null) {
            // The path passed on is root plus separator plus the directory name, as built by
            // getExternalFile.
            externalFactory = new FileStore(extFile.getAbsolutePath());
            return externalFactory;
        }
        return null;
    }

    /**
     * 准备编辑器。
     */
    private void prepareEditors() {

        // Editors are created lazily and then kept for the life of this object, so staged edits
        // gather in one editor until a commit.
        if(localEditor == null && localPrefs != null) {
            localEditor = localPrefs.edit();
        }

        // The external editor is only made when external storage was writable at construction.
        if(externalWritable && externalEditor == null && externalPrefs != null) {
            externalEditor = externalPrefs.edit();
        }

        // syncExternal may call commit, which flushes whatever edits are already staged before the
        // next one is added.
        syncExternal();
    }

    /**
     * 检查外部首选项的同步状态，未同步时提交已更改的数据。
     */
    private boolean syncExternal() {
        if(externalPrefs != null) {
            // Returns the value of isSynced from before the commit, and false when no external
            // store is open.
            boolean result = externalPrefs.isSynced();
            if(!result) {
                commit();
            }

            return result;
        }

        return false;
    }

    public DualPreferences(Context context, String extFile, String prefFile,
                           boolean multiProcess, boolean preferExternal) {
        this.multiProcess = multiProcess;
        this.preferExternal = preferExternal;
        prefsName = prefFile;
        externalDirName = extFile;
        mContext = context;
        long localT = 0;
        long extT = 0;
        String state = null;

        if(context != null) {
            localPrefs = context.getSharedPreferences(prefFile, 0);
            // A missing "t" reads as 0, which makes this side lose the comparison below unless the
            // other side is also 0.
            localT = localPrefs.getLong("t", 0);
        }

        try {
            // A thrown exception leaves state null, which the next check treats as no external
            // storage.
            state = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (StringUtils.isEmpty(state)) {
            externalWritable = externalReadable = false;
        } else if (state.equals(Environment.MEDIA_MOUNTED)) {
            externalReadable = externalWritable = true;
        } else if (state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
            externalReadable = true;
            externalWritable = false;
        } else {
            externalReadable = externalWritable = false;
        }

        // 外部存储可用时，同步本地与外部首选项
        if((externalReadable || externalWritable) && mContext != null && !StringUtils.isEmpty(externalDirName)) {
            FileStore obj = openExternalStore(externalDirName);
            if(obj != null) {
                try {
                    externalPrefs = obj.getPreferences(prefFile, 0);
                    extT = externalPrefs.getLong("t", 0);

                    // The larger "t" wins, and a tie copies local over external; for example
                    // localT 1000 and extT 900 copy local to external. Each side is re-read after
                    // a copy so the field reflects what was committed.
                    if(!preferExternal) {
                        if(localT > extT) {
                            copyToExternal(localPrefs, externalPrefs);
                            externalPrefs = externalFactory.getPreferences(prefFile, 0);
                        } else if(localT < extT) {
                            copyToLocal(externalPrefs, localPrefs);
                            localPrefs = context.getSharedPreferences(prefFile, 0);
                        } else if(localT == extT) {
                            copyToExternal(localPrefs, externalPrefs);
                            externalPrefs = externalFactory.getPreferences(prefFile, 0);
                        }
                    } else {
                        // 此时按 t2 比较，后续的判断也使用 t2 的值
                        localT = localPrefs.getLong("t2", 0);
                        // Here the smaller non-zero "t2" wins: localT 500 and extT 800 copy local
                        // to external. A zero counts as missing, so a side with 0 always takes the
                        // other side's data, and both being 0 falls through to the equality
                        // branch, which copies local to external.
                        extT = externalPrefs.getLong("t2", 0);


                        if(localT < extT && localT > 0) {
                            copyToExternal(localPrefs, externalPrefs);
                            externalPrefs = externalFactory.getPreferences(prefFile, 0);
                        } else if(localT > extT && extT > 0) {
                            copyToLocal(externalPrefs, localPrefs);
                            localPrefs = context.getSharedPreferences(prefFile, 0);
                        } else if(localT == 0 && extT > 0) {
                            copyToLocal(externalPrefs, localPrefs);
                            localPrefs = context.getSharedPreferences(prefFile, 0);
                        } else if(extT == 0 && localT > 0) {
                            copyToExternal(localPrefs, externalPrefs);
                            externalPrefs = externalFactory.getPreferences(prefFile, 0);
                        } else if(localT == extT) {
                            copyToExternal(localPrefs, externalPrefs);
                            externalPrefs = externalFactory.getPreferences(prefFile, 0);
                        }
                    }

                } catch (Exception e) {
                }
            }
        }
        
        // localT and extT still hold the values read before any copy, so they can differ here even
        // though the copy made the stores equal; if external storage never opened, extT stays 0.
        if(localT != extT || (localT == 0 && extT == 0)) {
            long ms = System.currentTimeMillis();
            
            // With preferExternal, "t2" is only written when neither side had one, so it is set
            // once and kept afterwards.
            if(!preferExternal || (preferExternal && (localT == 0 && extT == 0))) {

                if(localPrefs != null) {
                    SharedPreferences.Editor editor = localPrefs.edit();
                    editor.putLong("t2", ms);
                    editor.commit();
                }

                try {
                    if (externalPrefs != null) {
                        PreferenceStore.Editor editor = externalPrefs.edit();
                        editor.putLong("t2", ms);
                        editor.commit();
                    }
                }catch (Exception e) {

                }
            } 
        }
    }

    /**
     * 应用对首选项的更改。
     */
    public boolean commit() {

        // One timestamp is used for "t" in this commit.
        long ms = System.currentTimeMillis();
        boolean success = true;

        if(localEditor != null) {

            if(!preferExternal && localPrefs != null) {
                // This "t" is what the constructor compares next time when preferExternal is
                // false.
                localEditor.putLong("t", ms);
            }

            if(!localEditor.commit()) {
                success = false;
            }
        }

        // Re-reading after every commit keeps localPrefs pointing at the current stored state.
        if(localPrefs != null && mContext != null) {
            // 每次提交后重新获取本地首选项。
            localPrefs = mContext.getSharedPreferences(prefsName, 0);
        }

        String extState = null;
        try {
            extState = Environment.getExternalStorageState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(!StringUtils.isEmpty(extState)){
            if (extState.equals(Environment.MEDIA_MOUNTED)) {
                // If external storage was not open at construction but is mounted now, it is
                // opened and filled by a whole-side copy: local to external unless preferExternal.
                // No external edit is committed in this call, since the new editor starts empty.
                if (externalPrefs == null) {
                    // 实例化首选项接口。
                    FileStore obj = openExternalStore(externalDirName);
                    if (obj != null) {
                        externalPrefs = obj.getPreferences(prefsName, 0);
                        if (!preferExternal) {
                            copyToExternal(localPrefs, externalPrefs);
                        } else {
                            copyToLocal(externalPrefs, localPrefs);
                        }

                        externalEditor = externalPrefs.edit();
                    }
                } else {

                    try {
                        if (externalEditor != null) {
                            // A false result or any exception from the external commit makes the
                            // whole commit report failure.
                            if (!externalEditor.commit()) {
                                success = false;
                            }
                        }
                    } catch (Exception e) {
                        success = false;
                    }
                }
            }

            // The external preferences are re-read through the factory after writes, including
            // read-only media, but only where they were already open.
            if (extState.equals(Environment.MEDIA_MOUNTED)
                    || (extState.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && externalPrefs != null)) {
                try {
                    if (externalFactory != null) {
                        externalPrefs = externalFactory.getPreferences(prefsName, 0);
                    }
                } catch (Exception e) {
                }
            }
        }

        // True when every commit that ran succeeded, including when there was nothing to commit.
        return success;
    }

    public String getString(String key) {

        syncExternal();

        String value = null;
        if(localPrefs != null) {
            // A missing or empty local value falls through to external storage, so a locally
            // stored empty string cannot hide an external value; if both are missing the result is
            // "".
            value = localPrefs.getString(key, "");

            if(!StringUtils.isEmpty(value)) {
                return value;
            }
        }

        if(externalPrefs != null){
            return externalPrefs.getString(key, "");
        } else {
            return "";
        }
    }

    public void putString(String key, String value) {
        // Rejecting "t" keeps callers from overwriting the timestamp that commit and the
        // constructor use. The value is only staged until commit.
        if(StringUtils.isEmpty(key) || key.equals("t")) {
            // key is empty or "t". return directly.
            return;
        }
        prepareEditors();

        if(localEditor != null) {
            localEditor.putString(key, value);
        }

        if(externalEditor != null) {
            externalEditor.putString(key, value);
        }
    }

    public void remove(String key) {
        // The same guard as putString; the removal is staged in both editors and applied on
        // commit.
        if(StringUtils.isEmpty(key) || key.equals("t")) {
            // key is empty or "t". return directly.
            return;
        }
        prepareEditors();

        if(localEditor != null) {
            localEditor.remove(key);
        }

        if(externalEditor != null) {
            externalEditor.remove(key);
        }
    }

    /**
     * 在外部存储中获取目标目录，不存在时创建。
     */
    private File getExternalFile(String extFileName) {
        File file = null;
        File root = Environment.getExternalStorageDirectory();
        if(root != null) {
            // mkdirs' result is not checked, so the File is returned even if the directory could
            // not be created; null comes back only when the storage root is null.
            file = new File(String.format("%s%s%s", root.getAbsolutePath(), File.separator, extFileName));
            if(!file.exists()) {
                file.mkdirs();
            }
        }

        return file;
    }

    /**
     * 将首选项内容复制到外部存储。
     */
    private void copyToExternal(SharedPreferences local, PreferenceStore external) {
        if(local != null && external != null) {
            PreferenceStore.Editor e = external.edit();
            if(e != null) {
                // Clearing first makes the destination a copy of the source, with the "t" and "t2"
                // timestamps copied too; values of any type other than String, Integer, Long,
                // Float or Boolean are dropped.
                e.clear();
                Map<String, ?> localMap = local.getAll();
                for(Map.Entry<String, ?> entry : localMap.entrySet()) {
                    String key = entry.getKey();
                    Object object = entry.getValue();

                    if(object instanceof String) {
                        e.putString(key, (String)object);
                    } else if(object instanceof Integer ) {
                        e.putInt(key, (Integer)object);
                    } else if(object instanceof Long) {
                        e.putLong(key, (Long)object);
                    } else if(object instanceof Float) {
                        e.putFloat(key, (Float)object);
                    } else if(object instanceof Boolean) {
                        e.putBoolean(key, (Boolean)object);
                    }
                }

                try {
                    // A failed external commit is swallowed, so the caller cannot tell the copy
                    // failed.
                    e.commit();
                } catch (Exception localException) {
                }
            }
        }
    }

    /**
     * 将外部首选项内容复制到本地。
     */
    private void copyToLocal(PreferenceStore external, SharedPreferences local) {
        if(external != null && local != null) {
            SharedPreferences.Editor l = local.edit();
            if(l != null) {
                // The same clear-then-copy as copyToExternal, in the other direction, dropping the
                // same unsupported types.
                l.clear();
                Map<String, ?> extMap = external.getAll();
                for(Map.Entry<String, ?> entry : extMap.entrySet()) {
                    String key = entry.getKey();
                    Object object = entry.getValue();

                    if(object instanceof String) {
                        l.putString(key, (String)object);
                    } else if(object instanceof Integer ) {
                        l.putInt(key, (Integer)object);
                    } else if(object instanceof Long) {
                        l.putLong(key, (Long)object);
                    } else if(object instanceof Float) {
                        l.putFloat(key, (Float)object);
                    } else if(object instanceof Boolean) {
                        l.putBoolean(key, (Boolean)object);
                    }
                }
                
                // The commit result is not checked, so a failed write leaves the local store
                // unchanged without notice.
                l.commit();
            }
        }
    }
}
