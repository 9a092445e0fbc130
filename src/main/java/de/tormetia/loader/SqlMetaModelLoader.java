/*
 * Builds a MetaModel from database rows. load creates each view, fills it through a view loader,
 * then stores it; next it copies node ("n") and edge ("e") graphics into the metamodel's maps as
 * path to shape, and finally sets the author from the metamodel row.
 */
package de.tormetia.loader;

import de.tormetia.cache.MetaModel;
import de.tormetia.cache.View;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.dao.MetaModelDAO;
import de.tormetia.dao.ViewDAO;
import de.tormetia.main.Main;
import de.tormetia.model.MGraphic;
import de.tormetia.model.MMetaModel;
import de.tormetia.model.MView;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.session.SqlSessionFactory;

public class SqlMetaModelLoader implements IMetaModelLoader {
	private MetaModel metaModel;

	public SqlMetaModelLoader(String metaModel, String file) {
		// Only the name is kept; file is ignored.
		this.metaModel = new MetaModel(metaModel);
	}

	@Override
	public MetaModel getMetaModel() {
		return metaModel;
	}

	@Override
	public MetaModel load() {
		SqlSessionFactory sqlSessionFactory = Main.getSqlFactory();
		ViewDAO viewDAO = new ViewDAO(sqlSessionFactory);
		List<MView> mViews = viewDAO.selectByMetaModelName(metaModel.getName());
		for (MView mView : mViews) {
			View view = new View(mView.getName());
			// A view named "Class Diagram" gets the file "class_diagram".
			view.setFile(mView.getName().toLowerCase().replace(' ', '_'));
			// The view's graphics are read right away, before the view is added to the metamodel.
			TemplateLoaderFactory.createFactory()
					.createViewLoader(view, mView.getName(), metaModel.getName())
					.load();
			metaModel.add(mView.getName(), view);
		}

		GraphicDAO graphicDAO = new GraphicDAO(sqlSessionFactory);
		List<MGraphic> mGraphics = graphicDAO.selectByTypeAndMetaModelName("n",
				metaModel.getName());
		Map<String, String> nodes = metaModel.getNodes();
		for (MGraphic mGraphic : mGraphics) {
			// If two rows share a path, the later row's shape wins, because Map.put replaces.
			nodes.put(mGraphic.getPath(), mGraphic.getShape());
		}

		mGraphics = graphicDAO.selectByTypeAndMetaModelName("e",
				metaModel.getName());
		Map<String, String> edges = metaModel.getEdges();
		for (MGraphic mGraphic : mGraphics) {
			edges.put(mGraphic.getPath(), mGraphic.getShape());
		}

		MetaModelDAO metaModelDAO = new MetaModelDAO(sqlSessionFactory);
		MMetaModel mMetaModel = metaModelDAO.selectByName(metaModel.getName());
		metaModel.setAuthor(mMetaModel.getAuthor());
		return getMetaModel();
	}
}
