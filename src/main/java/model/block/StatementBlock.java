/*
 * Holds header selectors and declarations and renders them as text; for example, headers a and b
 * with declaration x become "a, b {\n\tx;\n}\n".
 */
package model.block;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class StatementBlock {
	private List<Selector> headers;
	private List<Declaration> statements;
	
	public StatementBlock() {
		this(new ArrayList<Selector>());		
	}
	
	/**
	 * The list is kept rather than copied, so addHeader also changes the caller's list.
	 */
	public StatementBlock(List<Selector> headers) {
		this.headers = headers;
		statements = new ArrayList<Declaration>();
	}
	
	/**
	 * An empty header list yields an empty string, so the output then starts with " {".
	 */
	private String joinHeaders(List<Selector> headers) {
		StringBuilder buf = new StringBuilder();
		Iterator<Selector> it = headers.iterator();
		while (it.hasNext()) {			
			buf.append(it.next().toString());
			if (it.hasNext()) {
				buf.append(", ");
			}
		}		
		return buf.toString();
	}
	
	public void addStatement(Declaration statement) {
		statements.add(statement);
	}
	
	public void addHeader(Selector header) {
		headers.add(header);
	}
	
	/**
	 * Returns the live list, so any changes show up in later toString calls.
	 */
	public List<Declaration> getStatements() {
		return statements;
	}
	
	public List<Selector> getHeaders() {
		return headers;
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append(joinHeaders(headers) + " {\n");
		for (Declaration statement : statements) 
			buf.append("\t" + statement + ";\n");
		buf.append("}\n");
		return buf.toString();	
	}	
}
