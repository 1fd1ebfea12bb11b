/*
 * Extends Spring's JdbcTemplate with the dialect, the key generator and the entity-to-table
 * metadata that the operations layer needs. The constructor instantiates the dialect and key
 * generator by class name. It then scans the configured packages for class files, loads each one
 * and records a TableMeta for every class annotated @Table or @View. The metadata map is filled
 * only during construction and is afterwards only read through getTableMeta, which fails for any
 * class the scan did not register.
 */
package com.garlalin.jdbc.core;

import com.garlalin.jdbc.annotation.CreateDate;
import com.garlalin.jdbc.annotation.LastUpdateDate;
import com.garlalin.jdbc.annotation.View;
import com.garlalin.jdbc.core.keygen.KeyGenerator;
import com.garlalin.jdbc.dialect.DialectHandler;
import com.garlalin.jdbc.exception.JdbcException;
import com.garlalin.jdbc.io.ColumnInfo;
import com.garlalin.jdbc.io.JdbcConfiguration;
import com.garlalin.jdbc.io.TableMeta;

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

@SuppressWarnings({ "unchecked", "rawtypes" })
public class EntityJdbcTemplate extends JdbcTemplate {

	private static final String CLASS_FILE_PATTERN = "/**/*.class";

	private DialectHandler dialect;

	private KeyGenerator keyGenerator;

	// Keyed by entity class; a class that carries both annotations keeps the view entry, because
	// registerView runs second and overwrites the table entry.
	private Map<Class<?>, TableMeta> tableMetas = new HashMap<>();

	public EntityJdbcTemplate(JdbcConfiguration configuration) throws Exception {
		super(configuration.getDatasource());
		// Both names must be fully qualified classes with an accessible no-arg constructor, and a
		// class of the wrong type fails its cast.
		Object obj = Class.forName(configuration.getDialect()).newInstance();
		this.dialect = (DialectHandler) obj;
		this.keyGenerator = (KeyGenerator) Class.forName(configuration.getKeygen()).newInstance();

		String pas = configuration.getPackagesToScan();
		scanPackages(pas);
	}

	private void scanPackages(String packagestoScan) {
		String[] pss = packagestoScan.split(",");
		ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver();
		try {
			for (String ps : pss) {
				Resource[] resources = resourcePatternResolver
						.getResources(ResourcePatternResolver.CLASSPATH_ALL_URL_PREFIX
								+ ClassUtils.convertClassNameToResourcePath(ps) + CLASS_FILE_PATTERN);
				MetadataReaderFactory metadataReaderFactory = new CachingMetadataReaderFactory(
						resourcePatternResolver);
				for (Resource resource : resources) {
					if (resource.isReadable()) {
						MetadataReader metadataReader = metadataReaderFactory.getMetadataReader(resource);
						String className = metadataReader.getClassMetadata().getClassName();
						Class<?> clazz = resourcePatternResolver.getClassLoader().loadClass(className);
						registerTable(clazz);
						registerView(clazz);
					}
				}
			}
		} catch (IOException | ClassNotFoundException e) {
			// Both kinds of failure surface as a JdbcException that names the whole package list,
			// without the original cause.
			throw new JdbcException("faild to load  entity resource from package " + packagestoScan);
		}
	}

	private void fillColumns(TableMeta tableMeta, Class<?> c) {

		// Only fields annotated @Column become columns; the recursion then walks each superclass
		// up to Object, so declared fields come first and inherited mapped fields are appended
		// after them.
		Field[] fields = c.getDeclaredFields();
		ColumnInfo tmp;
		for (Field field : fields) {
			tmp = new ColumnInfo();
			Column column = field.getAnnotation(Column.class);
			if (column != null) {
				tmp.setName(column.name());
				// The Java field name is stored in defaultValue, next to the database column name.
				tmp.setDefaultValue(field.getName());
				tmp.setJavaType(field.getType());
				Id id = field.getAnnotation(Id.class);
				if (id != null) {
					tmp.setPrimary(true);
					// Only one @Id is allowed across the whole class hierarchy; a second one, even
					// in a superclass, throws.
					if (tableMeta.getRootColumn() != null) {
						throw new JdbcException("multiple annotation @Id in class " + c.getName() + "");
					}
					tableMeta.setRootColumn(tmp);
				}
				// @CreateDate marks the column unique and @LastUpdateDate marks it read-only; a
				// field with both gets only the first.
				if (field.getAnnotation(CreateDate.class) != null) {
					tmp.setUnique(true);
				} else if (field.getAnnotation(LastUpdateDate.class) != null) {
					tmp.setReadOnly(true);
				}
				tableMeta.getColumns().add(tmp);
			}
		}
		if (c.getSuperclass() != null)
			fillColumns(tableMeta, c.getSuperclass());

	}

	private void registerTable(Class<?> c) {
		Table table = c.getAnnotation(Table.class);
		if (table != null) {
			TableMeta tableMeta = new TableMeta();
			tableMeta.setName(table.name());
			tableMeta.setEntityType(c);
			// Tables take their name from @Table and are cacheable, while the views registered
			// below get no name and are not cacheable.
			tableMeta.setCacheable(true);
			fillColumns(tableMeta, c);
			tableMetas.put(c, tableMeta);
		}
	}

	private void registerView(Class<?> c) {
		View view = c.getAnnotation(View.class);
		if (view != null) {
			TableMeta tableMeta = new TableMeta();
			tableMeta.setEntityType(c);
			tableMeta.setCacheable(false);
			fillColumns(tableMeta, c);
			tableMetas.put(c, tableMeta);
		}
	}

	public DialectHandler getDialect() {
		return dialect;
	}

	public KeyGenerator getKeyGenerator() {
		return keyGenerator;
	}

	public TableMeta getTableMeta(Class<?> c) {
		TableMeta meta = tableMetas.get(c);
		// The lookup uses the exact class, so a subclass of a mapped entity is not found unless it
		// was registered itself.
		if (meta == null)
			throw new JdbcException("can not find mapped class " + c.getName());
		return meta;
	}

}
