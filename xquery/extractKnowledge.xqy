xquery version "3.1";

(:
 : Lists the knowledge found in a saved project file for the competence analysis
 : (gui/staffing/CompetenceAnalysisDialogSearchPanel). The context item is the project file, a
 : dbunit FlatXML dataset of the project database: one element per table row, one attribute per
 : column.
 :
 : The result is one element holding
 :   <model id="model id" name="model name">  with a <knowledge name="..."/> for the text of
 :                                            every node of the model,
 :   <node id="node id" name="node text">     with a <knowledge name="..."/> for the text of
 :                                            every node connected to it by an edge, in either
 :                                            direction.
 : The element names are the constants of SkillMatchingObject.Type in lower case. A node's text
 : is the TEXT of its label_item. Nodes without text and comment nodes are left out, and so is
 : every model or node without knowledge.
 :)

(: node id -> label text, for every label with text :)
let $labels := map:merge(
    for $label in /dataset/label_item[normalize-space(@TEXT) != ''][not(@TEXT = '[NULL]')]
    return map:entry(string($label/@NODE), string($label/@TEXT)),
    map { 'duplicates': 'use-first' })

(: node id -> text, for every node with text that is no comment :)
let $texts := map:merge(
    for $node in /dataset/node_item[not(@DATA_GROUP = 'Comments')]
    let $id := string($node/@ID)
    where map:contains($labels, $id)
    return map:entry($id, $labels($id)))

(: every edge seen from both of its ends; an end of 0 is another edge and has no text :)
let $ends :=
    for $edge in /dataset/edge_item
    return (map { 'id': string($edge/@SOURCE), 'other': string($edge/@TARGET) },
            map { 'id': string($edge/@TARGET), 'other': string($edge/@SOURCE) })

return
<knowledgeList>
{
    for $model in /dataset/model
    let $knowledge := distinct-values(
        for $node in /dataset/node_item[@MODEL = $model/@ID]
        return $texts(string($node/@ID)))
    where exists($knowledge)
    return
        <model id="{$model/@ID}" name="{$model/@NAME}">
        {
            for $text in $knowledge
            return <knowledge name="{$text}"/>
        }
        </model>
}
{
    for $end in $ends
    let $id := $end?id
    group by $id
    let $knowledge := distinct-values(
        for $other in $end?other[. != $id]
        return $texts($other))
    where map:contains($texts, $id) and exists($knowledge)
    return
        <node id="{$id}" name="{$texts($id)}">
        {
            for $text in $knowledge
            return <knowledge name="{$text}"/>
        }
        </node>
}
</knowledgeList>
