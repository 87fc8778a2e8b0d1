package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * Stand-in for the Bukkit API: a configuration kept as a UTF-8 YAML file, read and written by
 * SnakeYAML.
 */
public class YamlConfiguration extends FileConfiguration{
	
	/**
	 * A missing file gives an empty configuration; so does one that isn't YAML, with a console line.
	 */
	public static YamlConfiguration loadConfiguration(File file){
		YamlConfiguration config = new YamlConfiguration();
		if(file.isFile()){
			try{
				Reader r = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
				try{
					Object data = new Yaml().load(r);
					if(data instanceof Map){
						config.root = section((Map<?, ?>) data);
					}
				}
				finally{
					r.close();
				}
			}
			catch(Exception ex){
				System.out.println("[Server] Cannot load "+file+": "+ex.getMessage());
			}
		}
		return config;
	}
	
	private static LinkedHashMap<String, Object> section(Map<?, ?> data){
		LinkedHashMap<String, Object> section = new LinkedHashMap<String, Object>();
		for(Map.Entry<?, ?> e : data.entrySet()){
			section.put(String.valueOf(e.getKey()), e.getValue() instanceof Map ? section((Map<?, ?>) e.getValue()) : e.getValue());
		}
		return section;
	}
	
	public String saveToString(){
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		return new Yaml(options).dump(root);
	}
}
