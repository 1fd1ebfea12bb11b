/*
 * Extends Spring's JdbcTemplate with entity mapping metadata built by reflection. The constructor
 * loads the dialect handler by class name and scans the configured packages, turning each class
 * annotated @Table or @View into a TableInfo made from its @Column fields, inherited ones
 * included, with id, key generator and audit flags. Classes carrying neither annotation get a
 * ClassInfo only on demand through buildClassInfo, which maps every declared field.
 * DefaultRepository reads this state through getTableInfo, getClassInfo and getDialectHandler.
 */
package com.garlalin.jdbc.core;

import com.garlalin.jdbc.annotation.Column;
import com.garlalin.jdbc.annotation.CreateDate;
import com.garlalin.jdbc.annotation.Creator;
import com.garlalin.jdbc.annotation.Id;
import com.garlalin.jdbc.annotation.LastUpdateDate;
import com.garlalin.jdbc.annotation.LastUpdator;
import com.garlalin.jdbc.annotation.Table;
import com.garlalin.jdbc.annotation.View;
import com.garlalin.jdbc.core.keygen.KeyGenerator;
import com.garlalin.jdbc.dialect.DialectHandler;
import com.garlalin.jdbc.exception.JdbcException;
import com.garlalin.jdbc.io.ClassInfo;
import com.garlalin.jdbc.io.ColumnInfo;
import com.garlalin.jdbc.io.RepositoryConfiguration;
import com.garlalin.jdbc.io.TableInfo;
import com.garlalin.jdbc.util.NamingUtils;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.core.type.classreading.CachingMetadataReaderFactory;
import org.springframework.core.type.classreading.MetadataReader;
import org.springframework.core.type.classreading.MetadataReaderFactory;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.ClassUtils;

/***
 * 基于spring jdbcTemplate 增加model映射扫描支持 构建 EntityJdbcTemplate
 * 
 */
public class EntityJdbcTemplate extends JdbcTemplate {

	/**
	 * Appended to a package path so that every class file in the package and its subpackages is
	 * matched.
	 */
	private static final String CLASS_PATTERN = "/**/*.class";

	/**
	 * 数据库方言
	 */
	private DialectHandler dialectHandler;

	/**
	 * key生成器仓库
	 */
	private Map<Class<? extends KeyGenerator>, KeyGenerator> keyGenerators = new HashMap<Class<? extends KeyGenerator>, KeyGenerator>();

	/**
	 * 表格映射仓库，key 添加了表名注解的映射，value 表对像
	 */
	private Map<Class<?>, TableInfo> tableInfos = new HashMap<Class<?>, TableInfo>();

	/**
	 * Filled lazily by buildClassInfo, unlike tableInfos, which is filled during the scan; a later
	 * build for the same class replaces the entry.
	 */
	private Map<Class<?>, ClassInfo> classInfos = new HashMap<Class<?>, ClassInfo>();

	public EntityJdbcTemplate(RepositoryConfiguration configuration)
			throws Exception {
		super(configuration.getDatasource());
		// The configured dialect name must be a DialectHandler class with an accessible no-arg
		// constructor, or construction throws.
		dialectHandler = (DialectHandler) Class
				.forName(configuration.getDialect()).newInstance();
		scanPackages(configuration.getPackagesToScan());
	}

	/***
	 * 扫描逗号分隔的包，注册其中的表和视图实体
	 * @param packagesToScan
	 */
	private void scanPackages(String packagesToScan) {
		String[] packageNames = packagesToScan.split(",");
		PathMatchingResourcePatternResolver patternResolver = new PathMatchingResourcePatternResolver();
		try {
			for (String packageName : packageNames) {
				// 找到资源
				String locationPattern = ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX
						+ ClassUtils.convertClassNameToResourcePath(packageName)
						+ CLASS_PATTERN;
				Resource[] resources = patternResolver.getResources(locationPattern);
				MetadataReaderFactory readerFactory = new CachingMetadataReaderFactory(
						patternResolver);
				for (Resource resource : resources) {
					if (resource.isReadable()) {
						MetadataReader reader = readerFactory
								.getMetadataReader(resource);
						// 拿到类名
						String className = reader.getClassMetadata()
								.getClassName();
						Class<?> clazz = patternResolver.getClassLoader()
								.loadClass(className);
						// Each class is tried as both a table and a view; a class carrying both
						// annotations ends up with the view entry, since registerView runs second
						// and writes to the same key.
						registerTable(clazz);
						registerView(clazz);
					}
				}
			}

		} catch (IOException | ClassNotFoundException | IllegalAccessException
				| InstantiationException e) {
			// Any load or reflection failure stops the whole scan with a JdbcException that names
			// the package list.
			throw new JdbcException("faild to load  entity resource from package "
					+ packagesToScan);
		}

	}

	private void collectTableColumns(TableInfo tableInfo, Class<?> clazz)
			throws IllegalAccessException, InstantiationException {

		for (Field f : clazz.getDeclaredFields()) {
			ColumnInfo columnInfo = new ColumnInfo();
			Column column = f.getAnnotation(Column.class);
			if (column != null) {
				columnInfo.setColumnName(column.name());
				columnInfo.setPropertyName(f.getName());
				columnInfo.setPropertyType(f.getType());
				Id id = f.getAnnotation(Id.class);
				if (id != null) {
					// Generators are shared: there is one instance per generator class, created
					// with newInstance on first use and reused by every later @Id that names the
					// same class.
					Class<? extends KeyGenerator> keyGeneratorClass = id
							.keyGenerator();
					if (keyGenerators.containsKey(keyGeneratorClass)) {
						columnInfo.setKeyGenerator(keyGenerators
								.get(keyGeneratorClass));
					} else {
						KeyGenerator newGenerator = keyGeneratorClass
								.newInstance();
						keyGenerators.put(keyGeneratorClass, newGenerator);
						columnInfo.setKeyGenerator(newGenerator);
					}
					columnInfo.setPrimaryKey(true);
					// Only one @Id is allowed across the class and its superclasses; the check
					// runs before this column is stored as the id, so a second one throws.
					if (tableInfo.getIdColumn() != null) {
						throw new JdbcException(
								"multiple annotation @Id in class "
										+ clazz.getName()); // a repositry
																	// only mapp
																	// one table
					}
					tableInfo.setIdColumn(columnInfo);
				}
				// The audit flags exclude each other: a field gets only the first of CreateDate,
				// LastUpdateDate, Creator and LastUpdator that it carries.
				if (f.getAnnotation(CreateDate.class) != null) {
					columnInfo.setCreatedDate(true);
				} else if (f.getAnnotation(LastUpdateDate.class) != null) {
					columnInfo.setModifiedDate(true);
				} else if (f.getAnnotation(Creator.class) != null) {
					columnInfo.setCreatedBy(true);
				} else if (f.getAnnotation(LastUpdator.class) != null) {
					columnInfo.setModifiedBy(true);
				}
				tableInfo.getColumns().add(columnInfo);// add column
			}
		}
		// Recursion stops after Object, whose superclass is null.
		if (clazz.getSuperclass() != null) {// 扫描父类属性
			collectTableColumns(tableInfo, clazz.getSuperclass());
		}
	}

	private void registerTable(Class<?> clazz) throws IllegalAccessException,
			InstantiationException {
		Table table = clazz.getAnnotation(Table.class);
		if (table != null) {
			TableInfo tableInfo = new TableInfo();
			tableInfo.setTableName(table.name());
			tableInfo.setEntityClass(clazz);
			tableInfo.setTable(true);
			collectTableColumns(tableInfo, clazz);
			tableInfos.put(clazz, tableInfo);
		}
	}

	private void registerView(Class<?> clazz) throws IllegalAccessException,
			InstantiationException {
		View view = clazz.getAnnotation(View.class);
		if (view != null) {
			// Unlike registerTable, no table name is set and the entry is marked as not a table.
			TableInfo tableInfo = new TableInfo();
			tableInfo.setEntityClass(clazz);
			tableInfo.setTable(false);
			collectTableColumns(tableInfo, clazz);
			tableInfos.put(clazz, tableInfo);
		}
	}

	private void collectClassColumns(ClassInfo classInfo, Class<?> clazz)
			throws IllegalAccessException, InstantiationException {

		for (Field f : clazz.getDeclaredFields()) {
			ColumnInfo columnInfo = new ColumnInfo();
			Column column = f.getAnnotation(Column.class);
			if (column == null) {
				columnInfo.setColumnName(NamingUtils.toUnderscoreName(f
						.getName()));
			} else {
				columnInfo.setColumnName(column.name());
			}
			columnInfo.setPropertyName(f.getName());
			columnInfo.setPropertyType(f.getType());
			classInfo.getColumns().add(columnInfo);// add column
		}
		if (clazz.getSuperclass() != null) {// 扫描父类属性
			collectClassColumns(classInfo, clazz.getSuperclass());
		}
	}

	/**
	 * Builds and caches the mapping for a class with no table or view annotation;
	 * DefaultRepository calls it under its lock when getClassInfo returns null.
	 */
	public ClassInfo buildClassInfo(Class<?> clazz)
			throws IllegalAccessException, InstantiationException {
		ClassInfo classInfo = new ClassInfo();
		classInfo.setEntityClass(clazz);
		collectClassColumns(classInfo, clazz);
		classInfos.put(clazz, classInfo);
		return classInfo;
	}

	public DialectHandler getDialectHandler() {
		return dialectHandler;
	}

	/**
	 * Returns null for any class the scan did not register.
	 */
	public TableInfo getTableInfo(Class<?> clazz) {
		return tableInfos.get(clazz);
	}

	public ClassInfo getClassInfo(Class<?> clazz) {
		return classInfos.get(clazz);
	}

}
