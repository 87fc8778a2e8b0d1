/*
 * Holds values as nested insertion-ordered maps walked by dot-split paths; unlike Bukkit, no
 * defaults lie behind a missing path.
 */
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Bukkit API: values under dotted paths, each part of a path a nested section, kept
 * in file order.
 */
public abstract class FileConfiguration{
	protected LinkedHashMap<String, Object> root = new LinkedHashMap<String, Object>();
	
	public Object get(String path){
		Object o = root;
		for(String key : path.split("\\.")){
			if(!(o instanceof Map)){
				return null;
			}
			o = ((Map<?, ?>) o).get(key);
		}
		return o;
	}
	
	/**
	 * Makes the missing sections on the way; a null value removes the path.
	 */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value){
		String[] keys = path.split("\\.");
		Map<String, Object> section = root;
		for(int i=0; i<keys.length-1; i++){
			if(!(section.get(keys[i]) instanceof Map)){
				section.put(keys[i], new LinkedHashMap<String, Object>());
			}
			section = (Map<String, Object>) section.get(keys[i]);
		}
		if(value == null){
			section.remove(keys[keys.length-1]);
		}
		else{
			section.put(keys[keys.length-1], value);
		}
	}
	
	public String getString(String path){
		Object o = get(path);
		return o == null ? null : o.toString();
	}
	
	public boolean getBoolean(String path){
		return Boolean.TRUE.equals(get(path));
	}
	
	/**
	 * Any element, null or a map included, goes in as String.valueOf; Bukkit keeps only strings
	 * and primitive wrappers.
	 */
	public List<String> getStringList(String path){
		List<String> list = new ArrayList<String>();
		if(get(path) instanceof List){
			for(Object o : (List<?>) get(path)){
				list.add(String.valueOf(o));
			}
		}
		return list;
	}
	
	public boolean contains(String path){
		return get(path) != null;
	}
	
	/**
	 * The top-level keys, or with deep every path, nested ones dotted, in file order.
	 */
	public Set<String> getKeys(boolean deep){
		Set<String> keys = new LinkedHashSet<String>();
		addKeys(root, "", deep, keys);
		return keys;
	}
	
	private static void addKeys(Map<?, ?> section, String prefix, boolean deep, Set<String> keys){
		for(Map.Entry<?, ?> e : section.entrySet()){
			keys.add(prefix+e.getKey());
			if(deep && e.getValue() instanceof Map){
				addKeys((Map<?, ?>) e.getValue(), prefix+e.getKey()+".", deep, keys);
			}
		}
	}
	
	public void save(File file) throws IOException{
		file.getAbsoluteFile().getParentFile().mkdirs();
		Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
		try{
			w.write(saveToString());
		}
		finally{
			w.close();
		}
	}
	
	public abstract String saveToString();
}
