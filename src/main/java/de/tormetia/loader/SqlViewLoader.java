/*
 * Fills one View with the node and edge graphics that the database holds for one view of one
 * metamodel. The constructor only stores the target view and the two names. load queries
 * GraphicDAO twice, type "n" for nodes and then "e" for edges, and hands each row's path and shape
 * to the view.
 */
package de.tormetia.loader;

import de.tormetia.cache.View;
import de.tormetia.dao.GraphicDAO;
import de.tormetia.main.Main;
import de.tormetia.model.MGraphic;

import java.util.List;

import org.apache.ibatis.session.SqlSessionFactory;

public class SqlViewLoader implements IViewLoader {
	private String viewName;
	private String metaModelName;
	private View view;

	public SqlViewLoader(View view, String viewName, String metaModelName) {
		this.view = view;
		this.viewName = viewName;
		this.metaModelName = metaModelName;
	}

	@Override
	public void load() {
		SqlSessionFactory sqlSessionFactory = Main.getSqlFactory();

		GraphicDAO graphicDAO = new GraphicDAO(sqlSessionFactory);
		List<MGraphic> mGraphics = graphicDAO
				.selectByTypeAndMetaModelNameAndViewName("n", metaModelName,
						viewName);
		for (MGraphic mGraphic : mGraphics) {
			view.addNode(mGraphic.getPath(), mGraphic.getShape());
		}

		mGraphics = graphicDAO.selectByTypeAndMetaModelNameAndViewName("e",
				metaModelName, viewName);
		for (MGraphic mGraphic : mGraphics) {
			view.addEdge(mGraphic.getPath(), mGraphic.getShape());
		}
	}
}
