/* The functions the pages call. */
function form() { return document.getElementById('_form'); }

/* Posts the page to an action (/domain/unit/element.do). */
function doAction(url) { var f = form(); f.action = url; f.submit(); }

/* Posts the page to itself: it is shown again with the fields' values. */
function doRefresh() { var f = form(); f.action = location.pathname + location.search; f.submit(); }

/* Posts the page to another page. */
function doSubmit(url) { doAction(url); }

function doLink(url) { location.href = url; }

/* Reads the console's component unit again (after a save that changed the tree). */
function refreshTree() {
  var doc = top.document;
  fetch('/dev/component.do', { credentials: 'same-origin' }).then(function (r) { return r.text(); }).then(function (html) {
    var fresh = new DOMParser().parseFromString(html, 'text/html').getElementById('unit_component');
    var old = doc.getElementById('unit_component');
    if (fresh && old) old.innerHTML = fresh.innerHTML;
  });
}

/* Opens a URL in the console's main frame, or in this window outside the console. */
function openMain(url) {
  var main = top.document.getElementById('main');
  if (main) main.src = url; else location.href = url;
  return false;
}

function doPage(unit, page) {
  var pn = document.getElementsByName(unit + '._pn')[0];
  if (pn) pn.value = page;
  doRefresh();
}

/* A new row in a list, from its template. */
function doListAdd(unit) {
  var t = document.getElementById('template_' + unit);
  var list = document.getElementById('list_' + unit);
  if (t && list) list.tBodies[0].appendChild(document.importNode(t.content, true));
}

/* Posts the saved keys ("unit.col.k") inside that element as deleted ("unit.col.d"). */
function markDeleted(e, unit) {
  var keys = e.querySelectorAll('input[type=hidden]');
  for (var k = 0; k < keys.length; k++) {
    var name = keys[k].name;
    if (name.indexOf(unit + '.') == 0 && name.match(/\.k$/) && keys[k].value != '') {
      var d = document.createElement('input');
      d.type = 'hidden'; d.name = name.replace(/\.k$/, '.d'); d.value = keys[k].value;
      form().appendChild(d);
    }
  }
}

/* Removes the selected rows of a list; the keys of saved rows are posted as deleted. */
function doRemove(unit) {
  var list = document.getElementById('list_' + unit);
  if (!list) return;
  var rows = list.tBodies[0].rows;
  for (var i = rows.length - 1; i >= 0; i--) {
    var sel = rows[i].querySelector('input[name="_s_' + unit + '"]');
    if (!sel || sel.value != '1') continue;
    markDeleted(rows[i], unit);
    rows[i].parentNode.removeChild(rows[i]);
  }
}

/* Deletes the selected rows of a list, or the row of a form, through the action (its command). */
function doListDelete(url, unit) { if (confirm('删除选中的行？')) { doRemove(unit); doAction(url); } }
function doFormDelete(url, unit) {
  var u = document.getElementById('unit_' + unit);
  if (u && confirm('删除？')) { markDeleted(u, unit); doAction(url); }
}

function selectAll(box, unit) {
  var list = document.getElementById('list_' + unit);
  var rows = list.tBodies[0].rows;
  for (var i = 0; i < rows.length; i++) {
    var cb = rows[i].querySelector('td.sel input[type=checkbox]');
    if (cb && !cb.disabled) { cb.checked = box.checked; cb.previousSibling.value = box.checked ? '1' : '0'; }
  }
}

/* Sets the row-th field of that name (the answer of an Ajax request). */
function setValueByName(row, name, value) {
  var e = document.getElementsByName(name)[row];
  if (e) e.value = value;
}

function ajax(url) {
  fetch(url, { credentials: 'same-origin' }).then(function (r) { return r.text(); }).then(function (s) { eval(s); });
}

/* Locks or unlocks the unit's object: its field "l"; the state it had is posted as "unit.oldlock". */
function lock(span, unit) {
  var l = document.getElementsByName(unit + '.l')[0];
  if (!l) return;
  l.value = l.value == '1' ? '0' : '1';
  span.className = l.value == '1' ? 'lock' : 'unlock';
}

/* Each lock the page offers posts the state it was shown in. */
document.addEventListener('DOMContentLoaded', function () {
  var spans = document.querySelectorAll('span.lock[onclick], span.unlock[onclick]');
  for (var i = 0; i < spans.length; i++) {
    var unit = spans[i].getAttribute('onclick').replace(/.*lock\(this,'([^']*)'\).*/, '$1');
    var l = document.getElementsByName(unit + '.l')[0];
    if (!l || document.getElementsByName(unit + '.oldlock')[0]) continue;
    var old = document.createElement('input');
    old.type = 'hidden'; old.name = unit + '.oldlock'; old.value = l.value == '1' ? '1' : '0';
    form().appendChild(old);
  }
});

/* Shows a chart's image in the element "preview". */
function preview(url) {
  var p = document.getElementById('preview');
  if (p) p.innerHTML = '<img src="' + url + '"/>';
}

/* Trees */
function toggleNode(t) {
  var ul = t.parentNode.parentNode.querySelector('ul');
  if (!ul) return;
  var open = ul.style.display != 'none';
  ul.style.display = open ? 'none' : '';
  t.innerHTML = open ? '+' : '-';
}

function checkNode(cb) {
  var boxes = cb.parentNode.parentNode.querySelectorAll('input[name=_treecheck]');
  for (var i = 0; i < boxes.length; i++) boxes[i].checked = cb.checked;
}

/* Context menus of the component tree: the node clicked, its object id and group type. */
var _menu;
function nodeId() { var e = window.event; var li = e && e.target.closest('li'); return li ? li.id : ''; }
function objectId() { return nodeId().substring(4); }
function groupType() { return parseInt(nodeId().substring(2, 4), 10); }
function menu(items) {
  var e = window.event;
  if (e) e.preventDefault();
  if (_menu) _menu.parentNode.removeChild(_menu);
  _menu = document.createElement('div');
  _menu.className = 'menu';
  for (var i = 0; i < items.length; i++) {
    var a = document.createElement('a');
    a.innerHTML = items[i][0];
    a.onclick = (function (f) { return function () { _menu.style.display = 'none'; f(); }; })(items[i][1]);
    _menu.appendChild(a);
  }
  _menu.style.left = (e ? e.pageX : 0) + 'px';
  _menu.style.top = (e ? e.pageY : 0) + 'px';
  document.body.appendChild(_menu);
  document.addEventListener('click', function () { if (_menu) _menu.style.display = 'none'; }, { once: true });
  return false;
}
function goItem(url) { return function () { openMain(url); }; }
function removeItem(url) { return function () { if (confirm('删除？')) doAction(url); }; }
function enc(s) { return encodeURIComponent(s); }

/* per component type: its screen, the parameter naming an object, the delete element of unit "component" */
var _types = {
  1: ['table', 'tablename', 'deltable'], 2: ['unit', 'uid', 'delunit'], 3: ['enum', 'eid', 'delenum'],
  4: ['tree', 'treeid', 'deltree'], 5: ['chart', 'chartid', 'delchart'], 6: ['dp', 'dpid', 'deldp'],
  7: ['incrementor', 'iid', 'delincrementor'], 21: ['job', 'jid', 'deljob'], 22: ['flow', 'fid', 'delflow']
};
function addItems(type, group) {
  var g = group ? '&groupid=' + enc(group) : '';
  if (type == 2) return [['新建表单', goItem('/dev/unit.do?m=a&c=1' + g)], ['新建列表', goItem('/dev/unit.do?m=a&c=2' + g)],
    ['新建查询', goItem('/dev/unit.do?m=a&c=3' + g)], ['新建框架', goItem('/dev/frameset.do?m=a' + g)],
    ['新建报表', goItem('/dev/jr.do?m=a' + g)], ['新建JSP', goItem('/dev/jsp.do?m=a' + g)]];
  if (type == 5) return [['新建JFreeChart图', goItem('/dev/chart.do?m=a&u=jfc' + g)], ['新建FusionCharts图', goItem('/dev/chart.do?m=a&u=fcf' + g)]];
  return [['新建', goItem('/dev/' + _types[type][0] + '.do?m=a' + g)]];
}
function rootMenu(type) {
  var items = addItems(type, null);
  items.push(['新建组', goItem('/dev/group.do?m=a&grouptype=' + type)]);
  if (type == 1) items.push(['从数据库导入', goItem('/dev/addtable.database.do')]);
  return menu(items);
}
function objectMenu(type, extra) {
  var t = _types[type], id = objectId();
  var items = [['编辑', goItem('/dev/' + t[0] + '.do?m=e&' + t[1] + '=' + enc(id))],
    ['复制', goItem('/dev/' + t[0] + '.do?m=a&src=' + enc(id))],
    ['删除', removeItem('/dev/component/' + t[2] + '.do?' + t[1] + '=' + enc(id))]];
  return menu(items.concat(extra || []));
}
function groupMenu(type) {
  var id = nodeId().substring(4);
  var items = addItems(type, id);
  items.push(['编辑组', goItem('/dev/group.do?m=e&grouptype=' + type + '&groupid=' + enc(id))]);
  items.push(['删除组', removeItem('/dev/component/delgroup.do?grouptype=' + type + '&groupid=' + enc(id))]);
  return menu(items);
}
function wm0() { return menu([['刷新', doRefresh]]); }
function wmr1() { return rootMenu(1); }
function wmr2() { return rootMenu(2); }
function wmr3() { return rootMenu(3); }
function wmr4() { return rootMenu(4); }
function wmr5() { return rootMenu(5); }
function wmr6() { return rootMenu(6); }
function wmr7() { return rootMenu(7); }
function wmr21() { return rootMenu(21); }
function wmr22() { return rootMenu(22); }
function wm1() {
  var id = enc(objectId());
  return objectMenu(1, [['建表', goItem('/dev/createtable.do?tablename=' + id)], ['引用', goItem('/dev/unitreference.do?c=101&id=' + id)]]);
}
function unitMenu(screen) {
  var id = enc(objectId());
  return menu([['编辑', goItem('/dev/' + screen + '.do?m=e&uid=' + id)], ['复制', goItem('/dev/' + screen + '.do?m=a&src=' + id)],
    ['删除', removeItem('/dev/component/delunit.do?uid=' + id)], ['新建子单元', goItem('/dev/unit.do?m=a&c=1&parentid=' + id)],
    ['预览', goItem('/dev/unitpreview.do?uid=' + id + '&domain=' + enc(document.getElementsByName('component.domain')[0].value))]]);
}
function wm2() { return unitMenu('unit'); }
function wmfs() { return unitMenu('frameset'); }
function wmjr() { return unitMenu('jr'); }
function wmjs() { return unitMenu('jsp'); }
function wm3() { return objectMenu(3, [['引用', goItem('/dev/unitreference.do?c=102&id=' + enc(objectId()))]]); }
function wm4() { return objectMenu(4, [['预览', goItem('/dev/treepreview.do?treeid=' + enc(objectId()))]]); }
/* a chart's copy opens the form of its kind: the node's icon tells it (jfc or fcf) */
function wm5() {
  var id = enc(objectId()), img = window.event && window.event.target.closest('li').querySelector('img');
  var u = img && img.src.indexOf('/fcf') >= 0 ? 'fcf' : 'jfc';
  return menu([['编辑', goItem('/dev/chart.do?m=e&chartid=' + id)], ['复制', goItem('/dev/chart.do?m=a&u=' + u + '&src=' + id)],
    ['删除', removeItem('/dev/component/delchart.do?chartid=' + id)], ['预览', goItem('/dev/chartpreview.do?chartid=' + id)]]);
}
function wm6() { return objectMenu(6, [['引用', goItem('/dev/unitreference.do?c=110&id=' + enc(objectId()))]]); }
function wm7() { return objectMenu(7, [['引用', goItem('/dev/tablereference.do?iid=' + enc(objectId()))]]); }
function wm21() { return objectMenu(21); }
function wm22() { return objectMenu(22); }
function wmg1() { return groupMenu(1); }
function wmg2() { return groupMenu(2); }
function wmg3() { return groupMenu(3); }
function wmg4() { return groupMenu(4); }
function wmg5() { return groupMenu(5); }
function wmg6() { return groupMenu(6); }
function wmg7() { return groupMenu(7); }
function wmg21() { return groupMenu(21); }
function wmg22() { return groupMenu(22); }

/* Language import (ImportLangElementWriter): a checked language posts check 1, and its column number may be changed. */
function checkLang(cb) {
  cb.previousSibling.value = cb.checked ? '1' : '0';
  var index = cb.parentNode.parentNode.querySelector('input[name=index]');
  if (index) index.readOnly = !cb.checked;
}
function validateIndex(input) {
  if (!/^\d+$/.test(input.value) || parseInt(input.value, 10) < 2) {
    alert('列号应为不小于2的整数（第1列为标识）');
    input.value = input.defaultValue;
  }
}

/* The version folder (InputUI): a folder name is underlined under the mouse; a click shows that folder. */
function onOver() { var e = window.event; if (e) e.target.style.textDecoration = 'underline'; }
function onOut() { var e = window.event; if (e) e.target.style.textDecoration = ''; }
function setPath(path) { document.getElementsByName('input.path')[0].value = path; doRefresh(); }

/* Reads the console's bar again (after a setting that changes it). */
function refreshBar() {
  var old = top.document.getElementById('unit_bar');
  if (!old || top == self) return;
  fetch('/dev/bar.do', { credentials: 'same-origin' }).then(function (r) { return r.text(); }).then(function (html) {
    var fresh = new DOMParser().parseFromString(html, 'text/html').getElementById('unit_bar');
    if (fresh) old.innerHTML = fresh.innerHTML;
  });
}

/* The unit screen's element list "e": its rows are written hidden; a toggle, or adding a row, shows them. */
function showRows(unit) { var l = document.getElementById('list_' + unit); if (l) l.tBodies[0].style.display = ''; }
function toggleRows(unit) {
  var b = document.getElementById('list_' + unit).tBodies[0];
  b.style.display = b.style.display == 'none' ? '' : 'none';
}
/* Sets a field of a list row (a check box posts through the hidden input before it). */
function setField(row, name, value) {
  var f = row.querySelector('[name="' + name + '"]');
  if (!f) return;
  f.value = value;
  if (f.nextSibling && f.nextSibling.type == 'checkbox') f.nextSibling.checked = value == '1';
}
function addElement(values) {
  doListAdd('e'); showRows('e');
  var rows = document.getElementById('list_e').tBodies[0].rows, row = rows[rows.length - 1];
  for (var k in values) setField(row, 'e.' + k, values[k]);
}
/* LayoutElementWriter's palettes: a root Tree(id, name, '', icon) shows its nodes where its script
   stands; a node calls its handler with its id (the palette's id + an element type or control number). */
function Tree(id, name, handler, icon) { this.id = id; this.name = name; this.handler = handler; this.icon = icon; }
Tree.prototype.add = function (node) {
  if (!this.div) {
    this.div = document.createElement('div');
    this.div.className = 'palette';
    this.div.innerHTML = '<img src="' + this.icon + '"/>' + this.name + (node.handler == cc ? '（改类型）' : '') + '：';
    var s = document.currentScript;
    s.parentNode.insertBefore(this.div, s);
  }
  var a = document.createElement('a');
  a.innerHTML = '<img src="' + node.icon + '"/>' + node.name;
  a.onclick = function () { node.handler(node.id, node.name); };
  this.div.appendChild(a);
};
/* adds an element of that type */
function add(id) { var c = id.substring(3); addElement({ c: c, b: c == '41' ? '0' : '1' }); }
/* gives the selected elements that type */
function cc(id) {
  var rows = document.getElementById('list_e').tBodies[0].rows;
  for (var i = 0; i < rows.length; i++) {
    var sel = rows[i].querySelector('input[name="_s_e"]');
    if (sel && sel.value == '1') setField(rows[i], 'e.c', id.substring(3));
  }
}
/* adds a predefined button (a link for scan and edit): its id, order, and a script or else its action */
var _controls = { 1: ['back', 0, 'onclick="history.back()"'], 2: ['save', 9], 3: ['new', 5, ''], 4: ['delete', 6],
  5: ['add', 3, 'onclick="doListAdd(\'#\')"'], 6: ['remove', 4, 'onclick="doRemove(\'#\')"'], 7: ['clear', 1], 8: ['query', 2],
  9: ['scan', 10001, ''], 10: ['edit', 10002, ''], 31: ['ajax', 31], 51: ['excel', 51], 52: ['pdf', 52], 71: ['stop', 71],
  72: ['next', 72], 73: ['backward', 73], 74: ['kill', 74], 75: ['forward', 75] };
function addControl(id, name) {
  var k = _controls[id.substring(3)], u = document.getElementsByName('u.u')[0], link = k[1] > 10000;
  var v = { eid: k[0], n: name, c: link ? 11 : 41, b: link ? 1 : 0, o: k[1] };
  if (k.length > 2) v.cu = k[2].replace('#', u ? u.value : ''); else v.a = 1;
  addElement(v);
}

/* The resource select in a window: the unit picked there fills the field before the link that opened it. */
var _field;
function selectResource(a) { _field = a.previousSibling; window.open('/dev/selectresource.do', 'resource', 'width=640,height=480'); }
function pick(id) { if (window.opener && opener._field) { opener._field.value = id; window.close(); } }
