package model.block;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Prints as its headers joined by commas, followed by a braced body of statements.
 */
public final class StatementBlock {
	private List<BlockHeader> headers;
	private List<Statement> statements;
	
	public StatementBlock() {
		this(new ArrayList<BlockHeader>());		
	}
	
	/**
	 * The given list is kept as is. addHeader writes into it, and the getters return the live
	 * lists.
	 */
	public StatementBlock(List<BlockHeader> headers) {
		this.headers = headers;
		statements = new ArrayList<Statement>();
	}
	
	private String joinHeaders(List<BlockHeader> headers) {
		StringBuilder buf = new StringBuilder();
		Iterator<BlockHeader> it = headers.iterator();
		while (it.hasNext()) {			
			buf.append(it.next().toString());
			if (it.hasNext()) {
				buf.append(", ");
			}
		}		
		return buf.toString();
	}
	
	public void addStatement(Statement statement) {
		statements.add(statement);
	}
	
	public void addHeader(BlockHeader header) {
		headers.add(header);
	}
	
	public List<Statement> getStatements() {
		return statements;
	}
	
	public List<BlockHeader> getHeaders() {
		return headers;
	}
	
	@Override
	public String toString() {
		StringBuilder buf = new StringBuilder();
		// Headers A and B with one statement s print "A, B {\n\ts;\n}\n". With no headers the
		// output starts with " {".
		buf.append(joinHeaders(headers) + " {\n");
		for (Statement statement : statements) 
			buf.append("\t" + statement + ";\n");
		buf.append("}\n");
		return buf.toString();	
	}	
}
