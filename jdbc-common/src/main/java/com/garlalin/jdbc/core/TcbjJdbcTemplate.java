/*
 * Extends Spring's JdbcTemplate with a dialect handler, a key generator and a map from entity
 * classes to table or view metadata. The constructor binds the data source and creates the dialect
 * and key generator classes named in the configuration through their no-argument constructors. It
 * then scans the configured packages and records each class annotated @Table or @View together
 * with its @Column fields. After construction the map is only read, through getTableInfo.
 */
package com.garlalin.jdbc.core;

import com.garlalin.jdbc.annotation.CreateDate;
import com.garlalin.jdbc.annotation.LastUpdateDate;
import com.garlalin.jdbc.annotation.View;
import com.garlalin.jdbc.core.keygen.KeyGenerator;
import com.garlalin.jdbc.dialect.DialectHandler;
import com.garlalin.jdbc.exception.PersistentException;
import com.garlalin.jdbc.io.ColumnMetaInfo;
import com.garlalin.jdbc.io.JdbcConfiguration;
import com.garlalin.jdbc.io.TableMetaInfo;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.Table;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.ClassUtils;

/**
 * 继承jdbcTemplate 用于添加定制化方法
 *
 */
public class TcbjJdbcTemplate extends JdbcTemplate {
	
	/**
	 * Appended to a package path so the scan matches class files in that package and all its
	 * subpackages.
	 */
	private static final String DEFAULT_RESOURCE_PATTERN = "/**/*.class";
	
	//数据库兼容
	private DialectHandler dialectHandler;
	
	private KeyGenerator keygen;
	
	
	//实体映射
	private Map<Class<?>,TableMetaInfo> tableMappings = new HashMap<Class<?>,TableMetaInfo>();
	
	public TcbjJdbcTemplate(JdbcConfiguration config) throws Exception{
		super(config.getDatasource());
		this.dialectHandler = (DialectHandler)Class.forName(config.getDialect()).newInstance();
		this.keygen = (KeyGenerator)Class.forName(config.getKeygen()).newInstance();
		initTableMappings(config.getPackagesToScan());
	}
	
	private void initTableMappings(String packagesToScan){
		
		// Package names are separated by commas and used as written, without trimming.
		String[] packages = packagesToScan.split(",");
		
		PathMatchingResourcePatternResolver resourceResolver = new PathMatchingResourcePatternResolver();
		try {
			
			for(String path : packages){
				String packageSearchPath = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX+ 
						ClassUtils.convertClassNameToResourcePath(path)+DEFAULT_RESOURCE_PATTERN;
				
				Resource[] ress = resourceResolver.getResources(packageSearchPath);
				
				MetadataReaderFactory factory = new CachingMetadataReaderFactory(resourceResolver);
				
				for(Resource resource : ress){
					if(resource.isReadable()){
						MetadataReader reader = factory.getMetadataReader(resource);
						String className = reader.getClassMetadata().getClassName();
						// Every readable class found is loaded and passed to both addEntity and
						// addView, each of which ignores classes lacking its annotation.
						Class<?> clazz = resourceResolver.getClassLoader().loadClass(className);
						addEntity(clazz);
						addView(clazz);
					}
				}
			}
		} catch (IOException e) {
			// Both I/O and class-loading failures become PersistentException naming the whole
			// package list.
			throw new PersistentException("faild to load  entity resource from package "+packagesToScan);
		} catch (ClassNotFoundException e) {
			throw new PersistentException("faild to load  entity resource from package "+packagesToScan);
		}
	}
	
	private void addField(TableMetaInfo table,Class<?> clazz){
		
		Field[] tempF = clazz.getDeclaredFields();
		
		for(Field f : tempF){
			ColumnMetaInfo col = new ColumnMetaInfo();
			Column c = f.getAnnotation(Column.class);
			if(c != null){
				col.setColumnName(c.name());
				col.setFieldName(f.getName());
				col.setFieldType(f.getType());
				Id id = f.getAnnotation(Id.class);
				if(id != null){
					col.setPrimaryKey(true);
					// Only one @Id is allowed across the whole class hierarchy; a second one, in
					// the class or any superclass, throws.
					if(table.getPrimaryColumn() != null){
						throw new PersistentException("multiple annotation @Id in class "+clazz.getName()+"");
					}
					table.setPrimaryColumn(col);
				}
				// A field carrying both date annotations is marked only as a create date.
				if(f.getAnnotation(CreateDate.class) != null){
					col.setCreateDate(true);
				}else if(f.getAnnotation(LastUpdateDate.class) != null){
					col.setLastUpdateDate(true);
				}
				table.getColumns().add(col);
			}
		}
		if(clazz.getSuperclass() != null){
			addField(table,clazz.getSuperclass());
		}
	}
	
	private void addEntity(Class<?> clazz){
		Table t = clazz.getAnnotation(Table.class);
		if(t != null){
			TableMetaInfo table = new TableMetaInfo();
			table.setTabName(t.name());
			table.setClazz(clazz);
			table.setTable(true);
			addField(table, clazz);
			tableMappings.put(clazz, table);
		}
	}
	
	private void addView(Class<?> clazz){
		View t = clazz.getAnnotation(View.class);
		if(t != null){
			TableMetaInfo table = new TableMetaInfo();
			table.setClazz(clazz);
			table.setTable(false);
			addField(table, clazz);
			tableMappings.put(clazz, table);
		}
		
	}
	
	public DialectHandler getDialect(){
		return this.dialectHandler;
	}
	
	public KeyGenerator getKeyGenerator(){
		return this.keygen;
	}
	
	/**
	 * 通过class对象得到与其映射的数据库表或视图信息 
	 * @param clazz 继承自Object的class
	 * @return
	 */
	public TableMetaInfo getTableInfo(Class<?> clazz){
		
		// A class the scan did not register throws PersistentException here rather than returning
		// null.
		TableMetaInfo tab = tableMappings.get(clazz);
		if(tab == null){
			throw new PersistentException("can not find mapped class "+clazz.getName());
		}
		return tab;
	}
}
